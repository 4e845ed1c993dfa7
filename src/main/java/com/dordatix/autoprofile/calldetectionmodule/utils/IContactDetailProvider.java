/*
 * Callback through which an implementer is handed the last selected contact.
 */
package com.dordatix.autoprofile.calldetectionmodule.utils;

public interface IContactDetailProvider {
    void contactRecieved(ContactModelDTO lastSelectedContact);
}
