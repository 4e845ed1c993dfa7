package com.dordatix.autoprofile.digitalstarrepository.model;

/**
 * Adds to a time slot the fields of one slot-table row: its "_id", its incoming and outgoing call
 * counts, and the updated flag. The constructor takes int bounds, which are widened to long. Its
 * arguments come in the order upper, lower, outgoing, incoming, updated, while the fields declare
 * incoming before outgoing, so passing the two counts in swapped order silently swaps them. id
 * stays 0 until setId is called.
 */
public class DigitalStarCopyTimeSlotDBDTO extends DigitalStarCopyTimeSlot {

    public long id;
    public int incomingCallCount;
    public int outgoingCallCount;
    public boolean updated;

    public DigitalStarCopyTimeSlotDBDTO(int upperSlot, int lowerSlot, int outgoingCallCount,
                                        int incomingCallCount, boolean updated) {
        super(upperSlot, lowerSlot);
        this.outgoingCallCount = outgoingCallCount;
        this.incomingCallCount = incomingCallCount;
        this.updated = updated;
    }

    public long getId() {
        return id;
    }

    public int getIncomingCallCount() {
        return incomingCallCount;
    }

    public int getOutgoingCallCount() {
        return outgoingCallCount;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIncomingCallCount(int incomingCallCount) {
        this.incomingCallCount = incomingCallCount;
    }

    public void setOutgoingCallCount(int outgoingCallCount) {
        this.outgoingCallCount = outgoingCallCount;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
