package com.dordatix.autoprofile.digitalstarrepository.model;

/**
 * Holds the bounds of one time slot as longs. The constructor takes the upper bound first and the
 * lower one second, and nothing checks that lower is at most upper.
 */
public class DigitalStarCopyTimeSlot {
    public long upperSlot;
    public long lowerSlot;

    public DigitalStarCopyTimeSlot(long upperSlot, long lowerSlot){
        this.upperSlot = upperSlot;
        this.lowerSlot = lowerSlot;
    }

    public long getLowerSlot() {
        return lowerSlot;
    }

    public long getUpperSlot() {
        return upperSlot;
    }

    public void setLowerSlot(long lowerSlot) {
        this.lowerSlot = lowerSlot;
    }

    public void setUpperSlot(long upperSlot) {
        this.upperSlot = upperSlot;
    }
}
