package com.telvetia.mt.ui.schedule;

import schedule.dto.DayDto;
import annotations.l_2;

/**
 * Binds one day's data and supplies the start and end hour bounds.
 */
public interface ScheduleContract {

    void bindAdapter(@l_2 DayDto<?> self);

    int getStartHour();

    int getEndHour();
}
