/*
 * Holds one room type with its seats: an id and a name, a seat count, a minimum charge, a seat
 * position and the list of SeatInfo, plus the selected flag. All fields are plain values set
 * through setters. Nothing here keeps seatNum equal to the size of seatList.
 */
package com.bellator.order.data.seat;

import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * A seat type (room) with its seats and minimum charge.
 */
public class SeatTypeInfo extends BaseInfo {
    /** Whether this room type is the one chosen in the open-seat list. */
    private boolean selected;


    private static final long serialVersionUID = 1L;

    private String seatTypeId;
    private String seatType;
    private int seatNum;
    /**
     * minimum is a double, so exact money checks are fragile: 0.1 * 3 gives 0.30000000000000004,
     * not 0.3.
     */
    private double minimum;
    /**
     * currentSeatPosition is an int that reads 0 until it is set.
     */
    private int currentSeatPosition;
    private List<SeatInfo> seatList;

    public String getSeatTypeId() {
        return seatTypeId;
    }

    public void setSeatTypeId(String seatTypeId) {
        this.seatTypeId = seatTypeId;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public int getCurrentSeatPosition() {
        return currentSeatPosition;
    }

    public void setCurrentSeatPosition(int currentSeatPosition) {
        this.currentSeatPosition = currentSeatPosition;
    }

    public List<SeatInfo> getSeatList() {
        return seatList;
    }

    public void setSeatList(List<SeatInfo> seatList) {
        this.seatList = seatList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
