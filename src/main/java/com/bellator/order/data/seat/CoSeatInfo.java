/*
 * Wraps a SeatInfo with a checked flag, and defines equality and hashing by seat id. Entries for
 * the same seat therefore match in list lookups and collapse in hash-based collections.
 */
package com.bellator.order.data.seat;

import com.bellator.order.data.BaseInfo;

public class CoSeatInfo extends BaseInfo {
    SeatInfo seatInfo;
    /**
     * Plays no part in equals or hashCode. Two entries for one seat with different checked states
     * still compare equal.
     */
    boolean isChecked;

    private static final long serialVersionUID = 1L;
    // Two entries are equal when they wrap the same seat id
    public boolean equals(Object obj){
        return seatInfo.getSeatId().equals(((CoSeatInfo)obj).getSeatInfo().getSeatId());
    }
    // Hashes by seat id, matching equals
    public int hashCode(){
        if (seatInfo == null || seatInfo.getSeatId() == null) {
            return 0;
        }
        return seatInfo.getSeatId().hashCode();
    }
    public SeatInfo getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(SeatInfo seatInfo) {
        this.seatInfo = seatInfo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
