/*
 * Contract for deciding, at a call event, whether digital star content should be requested; the
 * result is reported through the passed manager's callbacks.
 */
package com.dordatix.autoprofile.digitalstarrepository;

import com.dordatix.autoprofile.digitalstarrepository.managers.IDigitalStarManager;

import java.util.Calendar;

public interface IDigitalStarCopyRepository {

  boolean digitalStarCopyToBeShowForTheCall(String callType,
                                            String number,
                                            String msisdn,
                                            Calendar timeAtEventPerformed, IDigitalStarManager iDigitalStarManager);
}
