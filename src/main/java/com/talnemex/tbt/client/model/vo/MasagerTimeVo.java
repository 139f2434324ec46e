/*
 * Describes a massager's reservable window for a day, together with a list of already-occupied
 * intervals. OccupyTime turns a reservation into start and end instants in epoch milliseconds. The
 * list's element type is generic, so it can also hold other interval objects.
 */
package com.talnemex.tbt.client.model.vo;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class MasagerTimeVo< T> {
    private Integer days_of_weeky;
    private Integer reserve_time_start;
    private Integer reserve_time_end;
    private List<T> occupyTimes;

    public Integer getDays_of_weeky() {
        return days_of_weeky;
    }

    public void setDays_of_weeky(Integer days_of_weeky) {
        this.days_of_weeky = days_of_weeky;
    }

    public Integer getReserve_time_start() {
        return reserve_time_start;
    }

    public void setReserve_time_start(Integer reserve_time_start) {
        this.reserve_time_start = reserve_time_start;
    }

    public Integer getReserve_time_end() {
        return reserve_time_end;
    }

    public void setReserve_time_end(Integer reserve_time_end) {
        this.reserve_time_end = reserve_time_end;
    }

    public List<T> getOccupyTimes() {
        return occupyTimes;
    }

    public void setOccupyTimes(List<T> orderTimes) {
        this.occupyTimes = orderTimes;
    }

    public static class OccupyTime {
        long start;
        long end;

        /**
         * The end time is reserveTime plus duration*count minutes, with 20 more minutes when
         * order_type is 0. For example, duration 60, count 2 and type 0 give an end 140 minutes,
         * or 8,400,000 ms, after the start. A null reserveTime or a null order_type throws
         * NullPointerException.
         */
        public OccupyTime(Date reserveTime, int duration, int count,Integer order_type) {
            this.start =reserveTime.getTime();
            // 订单类型为0时额外占用20分钟
            if(order_type==0){
                this.end = DateUtils.addMinutes(reserveTime,duration*count+20).getTime();
            }else {
                this.end  = DateUtils.addMinutes(reserveTime,duration*count).getTime();
            }

        }

        /**
         * Takes both instants as given, with no check that the end comes after the start.
         */
        public OccupyTime(Date startTime,Date endTime){
            this.start =startTime.getTime();
            this.end = endTime.getTime();
        }
        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        @Override
        public String toString() {
            // Prints the two epoch-millisecond values separated by " : ", which is useful when
            // logging overlaps.
            return start + " : " + end;
        }
    }
}
