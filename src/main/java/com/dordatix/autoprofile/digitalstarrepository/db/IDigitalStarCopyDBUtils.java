package com.dordatix.autoprofile.digitalstarrepository.db;

import com.dordatix.autoprofile.digitalstarrepository.dto.DigitalStarCopyConfigDTO;
import com.dordatix.autoprofile.digitalstarrepository.model.DigitalStarCopyContactDBDTO;
import com.dordatix.autoprofile.digitalstarrepository.model.DigitalStarCopyTimeSlot;

import java.util.Calendar;
import java.util.List;

/**
 * Access to the time-slot call counters. The contacts table has its own nested interface.
 * typeOfCall is the same outgoing/incoming string across these methods.
 */
public interface IDigitalStarCopyDBUtils {

    /**
     * This method will return whether digital star copy is to be shown or not for the given call
     * @param c timestamp of the call
     * @param typeOfCall outgoing/incoming
     * @return whether digital star copy is to be shown or not for the given call
     */
    boolean isContentToBeShownForCallType(Calendar c, String typeOfCall);

    /**
     * This method will update the call count of the respective slot for given date and call type
     * @param c timestamp of input call
     * @param typeOfCall outgoing/incoming
     * @return success true else false
     */
    boolean updateCallCountForTimeSlot(Calendar c, String typeOfCall);

    /**
     * Will reset all the call counters to zero, this method will reset the update flag to true.
     * @return success true else false
     */
    boolean resetAllCallCounterValue();

    /**
     * This method will insert the timeslot and also update the value.
     * @param configDTO
     */
    void insertUpdateTimeSlot(DigitalStarCopyConfigDTO configDTO);

    /**
     * This method will insert time slot based on local database
     * @param slots
     */
    void insertUpdateTimeSlot(List<DigitalStarCopyTimeSlot> slots);

    /**
     * Delete all the expired entries from the database.
     */
    boolean deleteAllExpiredTimeSlots();

    /**
     * This interface exposes API to access contact info of the DB.
     */
    interface IDigitalStarToCopyContactsDBUtils {
        /**
         * This method will return the contact is a valid contact or not
         * @param phoneNumber input phone number
         * @return valid contact true or false
         */
        boolean isContentToBeShownForContact(String phoneNumber);

        /**
         * This method will insert the contact info into the DB
         * @param contactInfo
         */
        boolean insertContact(DigitalStarCopyContactDBDTO contactInfo);

        /**
         * This method will update the contact info into the DB
         * @param contactInfo
         */
        boolean updateContact(DigitalStarCopyContactDBDTO contactInfo);

        /**
         * this method will delete the table from DB.
         */
        void deleteTable();

        /**
         * This method will check if the table exists or not.
         * @return true if exists else false
         */
        boolean isTableExists();

        /**
         * This method will close the DB instance.
         */
        void closeDB();
    }
}
