/*
 * Keeps one shared period calendar. buildCalendar copies the held cycle records and links each one
 * to its neighbour. It then projects further cycles about seven months ahead and fills a
 * date-keyed map of PeriodDayInfo through buildDays, one consecutive pair of cycles at a time.
 * calculatePeriod repeats the linking and projection only up to today, and turns the pair around
 * today into a PeriodSummary with suggested notes. The three checkAndSave methods look up a chosen
 * date in that map, check it against the owning and following cycles, and either call
 * PeriodRecordApi or report a failure to the callback. The record edit methods change the held
 * config's item list in place and then rebuild the map.
 */
package com.selritro.busniess.period.cache;

import android.text.TextUtils;

import com.base.business.common.util.Logger;
import com.base.business.utils.ColorUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.bean.PeriodInfo;
import com.selritro.busniess.period.api.PeriodRecordApi;
import com.selritro.busniess.period.api.PeriodRecordApi.RecordCallback;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.bean.PeriodNote;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.bean.PeriodSummary;
import com.selritro.busniess.period.constants.CycleDefaults;
import com.selritro.busniess.period.util.DateComparator;
import com.selritro.busniess.period.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PeriodCalendarManager {

    /**
     * Created on the first getInstance call and never reset; clear() only empties the state it
     * holds.
     */
    private static PeriodCalendarManager instance;

    /**
     * Day entries keyed by the date text that DateUtil.formatDate gives, the same text used as
     * each entry's title. Only buildCalendar fills it, and both buildCalendar and clear() empty
     * it, so a lookup before the first build finds nothing.
     */
    private HashMap<String, PeriodDayInfo> days = new HashMap<>();
    /**
     * The settings and record list last passed to buildCalendar. It is stored before validation,
     * so an invalid config is still held and read by the record methods while days stays empty.
     */
    private PeriodCycleInfo config;

    private PeriodCalendarManager() {
    }

    public static PeriodCalendarManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops a thread
        // that waited on the lock from creating a second instance.
        if (instance == null) {
            synchronized (PeriodCalendarManager.class) {
                if (instance == null) {
                    instance = new PeriodCalendarManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the held config and rebuilds days from scratch. Every early return, for a null,
     * invalid or empty config, leaves days empty rather than holding the previous calendar.
     */
    public void buildCalendar(PeriodCycleInfo info) {
        this.config = info;
        days.clear();
        if (this.config == null) {
            return;
        }
        if (!isConfigValid(config)) {
            return;
        }
        List<PeriodCycleInfo.CycleItem> periodInfos = info.getItems();
        if (periodInfos == null || periodInfos.size() == 0) {
            return;
        }
        // The rank, parent and child links below are set on the objects that copy() returns, not
        // on the config's own items.
        List<PeriodCycleInfo.CycleItem> periodRecords = new ArrayList<>();
        for (PeriodCycleInfo.CycleItem cycleItem : periodInfos) {
            periodRecords.add(cycleItem.copy());
        }
        //处理父节点
        for (int i = periodRecords.size() - 1; i >= 0; i--) {
            // Walking from the end of the list, each recorded item becomes rank 1 and its own
            // parent, and gets the item just before it as its child. With items A, B, C, C's child
            // is B and B's child is A. No child is set here for the item at index 0.
            PeriodCycleInfo.CycleItem cycleItem = periodRecords.get(i);
            cycleItem.setRank(1);
            cycleItem.setParent(cycleItem);
            if ((i - 1) >= 0) {
                PeriodCycleInfo.CycleItem sub = periodRecords.get(i - 1);
                cycleItem.setChild(sub);
            }
        }
        // Index 0 is the base for projections and for the single-record marks. Projected cycles
        // are later inserted in front of it, so it moves back by one place per projection.
        PeriodCycleInfo.CycleItem lastCycle = periodRecords.get(0);
        if (periodRecords.size() == 1) {
            // With exactly one record, no recorded pair covers the days before its start, so they
            // are marked here. Ovulation falls getOvulationDay() days before the start (type 3),
            // with getFertileStart() days before it and getFertileEnd() days after it as type 2.
            // With 14, 5 and 4, the days from 19 to 10 before the start are marked, and day 14 is
            // the ovulation day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtil.parseDateToMillis(lastCycle.getStartDate()));
            calendar.add(Calendar.DATE, -config.getOvulationDay());
            PeriodDayInfo periodDayInfo = new PeriodDayInfo();
            periodDayInfo.setDateType(3);
            periodDayInfo.setDate(calendar.getTimeInMillis());
            periodDayInfo.setTitle(DateUtil.formatDate(calendar.getTimeInMillis()));
            days.put(periodDayInfo.getTitle(), periodDayInfo);
            for (int j = 0; j < config.getFertileStart(); j++) {
                PeriodDayInfo period = new PeriodDayInfo();
                period.setDateType(2);
                // Days are stepped as fixed 24-hour amounts of milliseconds, and each title is
                // formatted again from the result.
                period.setDate(calendar.getTimeInMillis() - (j + 1) * 24 * 60 * 60 * 1000L);
                period.setTitle(DateUtil.formatDate(period.getDate()));
                days.put(period.getTitle(), period);
            }
            for (int j = 0; j < config.getFertileEnd(); j++) {
                PeriodDayInfo period = new PeriodDayInfo();
                period.setDateType(2);
                period.setDate(calendar.getTimeInMillis() + (j + 1) * 24 * 60 * 60 * 1000L);
                period.setTitle(DateUtil.formatDate(period.getDate()));
                days.put(period.getTitle(), period);
            }
        }
        //推算到7个月之后的周期
        Calendar calendar = Calendar.getInstance();
        // The projection horizon is seven calendar months past the current moment.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MONTH, 7);
        int cycleLength = config.getCycleLength();
        int periodLength = config.getPeriodLength();
        if (cycleLength > 0) {
            // day counts from the base cycle's end to that horizon, and index rounds day /
            // cycleLength up. Example: 200 days with a 28-day cycle give 7 remainder 4, so 8
            // projected cycles. A negative day gives an index of zero or less, and then nothing is
            // projected.
            int day = DateUtil.daysBetween(lastCycle.getEndDate(), DateUtil.formatDate(calendar.getTimeInMillis()));
            int index = day / cycleLength;
            int remainder = day % cycleLength;
            if (remainder > 0) {
                index = index + 1;
            }
            if (index > 0) {
                for (int i = 0; i < index; i++) {
                    // Projection i starts (i + 1) * cycleLength days after the base start and ends
                    // getPeriodLength() - 1 days later. With 28 and 5, the first runs from 28 to
                    // 32 days after the base start, and the second from 56 to 60.
                    Calendar temp = Calendar.getInstance();
                    temp.setTimeInMillis(DateUtil.parseDateToMillis(lastCycle.getStartDate()));
                    temp.add(Calendar.DATE, (i + 1) * cycleLength);
                    PeriodCycleInfo.CycleItem cycle = new PeriodCycleInfo.CycleItem();
                    cycle.setStartDate(DateUtil.formatDate(temp.getTimeInMillis()));
                    temp.add(Calendar.DATE, periodLength - 1);
                    cycle.setEndDate(DateUtil.formatDate(temp.getTimeInMillis()));
                    cycle.setRank(2);
                    // Projected cycles share the base cycle's parent, which the linking loop set
                    // to the base itself, and have no child.
                    cycle.setParent(lastCycle.getParent());
                    cycle.setChild(null);
                    // Inserting at index 0 each time leaves the farthest projection first, so
                    // among projections a lower index means a later start.
                    periodRecords.add(0, cycle);
                }
            }
        }
        // Each item is paired with the one after it. The lower index is the master, whose start
        // ends the list, and the higher index is the slave, whose days are listed. Index 0 is only
        // ever a master, so the farthest cycle's own days are not built.
        for (int i = 0, size = periodRecords.size(); i < size; i++) {
            int j = i + 1;
            if (j < size) {
                PeriodCycleInfo.CycleItem master = periodRecords.get(i);//父周期
                PeriodCycleInfo.CycleItem slave = periodRecords.get(j);//子周期
                List<PeriodDayInfo> list = buildDays(config, master, slave);
                if (list != null && list.size() > 0) {
                    for (PeriodDayInfo periodDayInfo : list) {
                        // The map is keyed by title. A later pair's entry for the same date
                        // replaces an earlier one, and this also applies to the single-record
                        // marks.
                        days.put(periodDayInfo.getTitle(), periodDayInfo);
                    }
                }
            }
        }
    }

    /**
     * 计算经期
     */
    public PeriodSummary calculatePeriod(PeriodCycleInfo info) {
        // Returns null for a null or invalid config, for no records, for fewer than two cycles
        // after projection, or for an empty day list. Days is neither read nor changed here.
        if (info == null) {
            return null;
        }
        if (!isConfigValid(info)) {
            return null;
        }
        List<PeriodCycleInfo.CycleItem> periodInfos = info.getItems();
        if (periodInfos == null || periodInfos.size() == 0) {
            return null;
        }
        // The copying and linking are the same as in buildCalendar, so the config's items are left
        // untouched.
        List<PeriodCycleInfo.CycleItem> periodRecords = new ArrayList<>();
        for (PeriodCycleInfo.CycleItem cycleItem : periodInfos) {
            periodRecords.add(cycleItem.copy());
        }
        //处理父节点
        for (int i = periodRecords.size() - 1; i >= 0; i--) {
            PeriodCycleInfo.CycleItem cycleItem = periodRecords.get(i);
            cycleItem.setRank(1);
            cycleItem.setParent(cycleItem);
            if ((i - 1) >= 0) {
                PeriodCycleInfo.CycleItem sub = periodRecords.get(i - 1);
                cycleItem.setChild(sub);
            }
        }
        PeriodCycleInfo.CycleItem lastCycle = periodRecords.get(0);
        // Today's start-of-day time is the reference both for how far to project and for which
        // entry matches.
        long now = DateUtil.todayStartMillis();
        int cycleLength = info.getCycleLength();
        int periodLength = info.getPeriodLength();
        if (cycleLength > 0) {
            // Unlike buildCalendar, this counts from the base start to today, not from the base
            // end to a horizon. Example: a count of 30 with a 28-day cycle gives 1 remainder 2, so
            // two cycles are projected and the front pair is the second projection over the first.
            int day = DateUtil.daysBetween(lastCycle.getStartDate(), DateUtil.formatDate(now));
            int index = day / cycleLength;
            int remainder = day % cycleLength;
            if (remainder > 0) {
                index = index + 1;
            }
            if (index > 0) {
                for (int i = 0; i < index; i++) {
                    Calendar temp = Calendar.getInstance();
                    temp.setTimeInMillis(DateUtil.parseDateToMillis(lastCycle.getStartDate()));
                    temp.add(Calendar.DATE, (i + 1) * cycleLength);
                    PeriodCycleInfo.CycleItem cycle = new PeriodCycleInfo.CycleItem();
                    cycle.setStartDate(DateUtil.formatDate(temp.getTimeInMillis()));
                    temp.add(Calendar.DATE, periodLength - 1);
                    cycle.setEndDate(DateUtil.formatDate(temp.getTimeInMillis()));
                    cycle.setRank(2);
                    cycle.setParent(lastCycle.getParent());
                    cycle.setChild(null);
                    periodRecords.add(0, cycle);
                }
            }
        }
        // A single record with today before its start gets no projection and so no pair.
        if (periodRecords.size() < 2) {
            return null;
        }
        PeriodCycleInfo.CycleItem master = periodRecords.get(0);//父周期
        PeriodCycleInfo.CycleItem slave = periodRecords.get(1);//子周期
        // Only the latest pair is built. If today falls on none of its days, the summary is
        // returned without entries, notes or status set.
        List<PeriodDayInfo> list = buildDays(info, master, slave);
        // Each of the three branches below assigns status before the summary stores it.
        int status;
        if (list == null || list.isEmpty()) {
            return null;
        }
        PeriodSummary summary = new PeriodSummary();
        // span is the slave's length with both ends counted, the same value buildDays compares
        // against. Entry indexes below span are therefore the bleeding days.
        int span = DateUtil.daysBetween(slave.getStartDate(), slave.getEndDate());
        for (int i = 0, size = list.size(); i < size; i++) {
            PeriodDayInfo day = list.get(i);
            //匹配当前日期
            if (DateUtil.isSameDay(now, day.getDate())) {
                // The calendar starts at today, and each note loop below steps it back one day per
                // iteration.
                List<PeriodNote> notes = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(now);
                // Today is the slave's first day. The notes list dates counting back from today,
                // one per note, and each carries the base cycle's mensesId, start and end.
                if (i == 0) {
                    status = PeriodInfo.TYPE_PERIOD_STATUS_START;
                    int before = 1;
                    // With an older cycle present, the longer list applies only when at least
                    // minPeriodInterval days lie between that cycle's end and today; otherwise only
                    // today is listed. Without an older cycle, the longer list always applies: it
                    // has 1 + maxPeriodDays - span notes, so a span of 4 gives maxPeriodDays - 3.
                    if (periodRecords.size() >= 3) {
                        PeriodCycleInfo.CycleItem cycle = periodRecords.get(2);
                        int gap = DateUtil.daysBetween(cycle.getEndDate(), day.getTitle());
                        if (gap - 2 >= CycleDefaults.minPeriodInterval) {
                            before = 1 + (CycleDefaults.maxPeriodDays - span);
                        }
                    } else {
                        before = 1 + (CycleDefaults.maxPeriodDays - span);
                    }
                    for (int n = 0; n < before; n++) {
                        PeriodNote periodNote = new PeriodNote();
                        periodNote.setStartDate(DateUtil.formatDate(calendar.getTimeInMillis()));
                        periodNote.setEndDate(lastCycle.getEndDate());
                        periodNote.setMensesId(lastCycle.getMensesId());
                        periodNote.setOldStartDate(lastCycle.getStartDate());
                        periodNote.setOldEndDate(lastCycle.getEndDate());
                        notes.add(periodNote);
                        calendar.add(Calendar.DATE, -1);
                    }
                } else {
                    // set is zero or less while today is within span + minPeriodInterval - 1 days
                    // of the cycle start.
                    int set = (i - (span + CycleDefaults.minPeriodInterval) + 1);
                    if (set <= 0) {
                        status = PeriodInfo.TYPE_PERIOD_STATUS_END;
                        // The calendar starts at today, at index i, and moves back one day per
                        // step. At step n it therefore holds the slave's start plus n days. A note
                        // is added only for n from minPeriodDays - 1 up to maxPeriodDays - 1.
                        for (int n = i; n >= 0; n--) {
                            if (n < CycleDefaults.maxPeriodDays
                                    && n >= (CycleDefaults.minPeriodDays - 1)) {
                                PeriodNote periodNote = new PeriodNote();
                                periodNote.setStartDate(lastCycle.getStartDate());
                                periodNote.setEndDate(DateUtil.formatDate(calendar.getTimeInMillis()));
                                periodNote.setMensesId(lastCycle.getMensesId());
                                periodNote.setOldStartDate(lastCycle.getStartDate());
                                periodNote.setOldEndDate(lastCycle.getEndDate());
                                notes.add(periodNote);
                            }
                            calendar.add(Calendar.DATE, -1);
                        }
                    } else {
                        // Example: with i equal to span + minPeriodInterval + 2, set is 3. The
                        // notes then cover today and the two days before, each paired with the date
                        // getPeriodLength() - 1 days after it.
                        status = PeriodInfo.TYPE_PERIOD_STATUS_START;
                        for (int n = 0; n < set; n++) {
                            PeriodNote periodNote = new PeriodNote();
                            // These notes set no mensesId or old dates, unlike the notes in the
                            // other two branches. Each end is a fixed number of 24-hour steps
                            // after its start.
                            periodNote.setStartDate(DateUtil.formatDate(calendar.getTimeInMillis()));
                            periodNote.setEndDate(DateUtil.formatDate(calendar.getTimeInMillis() + (info.getPeriodLength() - 1) * 24 * 60 * 60 * 1000L));
                            notes.add(periodNote);
                            calendar.add(Calendar.DATE, -1);
                        }
                    }
                }
                // The summary holds the pair's whole day list, not only today's entry.
                summary.setEntries(list);
                summary.setNotes(notes);
                summary.setStatus(status);
                break;
            }
        }
        return summary;
    }

    /**
     * 构建每一天日历
     */
    private List<PeriodDayInfo> buildDays(PeriodCycleInfo info, PeriodCycleInfo.CycleItem master, PeriodCycleInfo.CycleItem slave) {
        // Builds one entry per day of the slave cycle and classifies each one by its index alone.
        // Nothing is written to the shared map here.
        List<PeriodDayInfo> list = new ArrayList<>();
        // span is the slave's bleeding length with both ends counted. Indexes below it are
        // bleeding days.
        int span = DateUtil.daysBetween(slave.getStartDate(), slave.getEndDate());
        // Entries run from the slave's start up to the day before the master starts. A master 28
        // days after the slave gives 28 entries, at indexes 0 to 27. The master must start after
        // the slave; a result of zero or less yields an empty list.
        int days = DateUtil.daysBetween(slave.getStartDate(), master.getStartDate()) - 1;
        // The calendar begins on the slave's start and moves forward one day per entry, so index i
        // is i days after that start.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtil.parseDateToMillis(slave.getStartDate()));
        // The ovulation index counts back getOvulationDay() days from the end of this day list, so
        // it is tied to the next start rather than to this one. Example: 28 days and
        // getOvulationDay() 14 give index 14, 14 days before the next start. With a fertile start
        // of 5 and an end of 4, the window covers indexes 9 to 18, both ends inclusive.
        int ovulationDay = days - info.getOvulationDay();
        int fertileDayStart = ovulationDay - info.getFertileStart();
        int fertileDayEnd = ovulationDay + info.getFertileEnd();
        for (int i = 0; i < days; i++) {
            PeriodDayInfo day = new PeriodDayInfo();
            // Date types here are 1 for bleeding, 3 for the estimated ovulation day, 2 for the
            // fertile window and 4 for any other day. The bleeding check comes first, so it wins
            // over the fertile window.
            if (i < span) {
                day.setDateType(1);
                day.setDescription("经期第" + (i + 1) + "天");
            } else if (ovulationDay < span) {
                day.setDateType(4);
                day.setSafePhase(2);
                day.setDescription("距离经期" + (days - i) + "天");
            } else if (i >= fertileDayStart && i <= fertileDayEnd) {
                if (i == ovulationDay) {
                    day.setDateType(3);
                    day.setDescription("推算排卵日");
                } else {
                    // Fertile days before ovulation count down to it, and fertile days after it
                    // count the days since it.
                    if (i < ovulationDay) {
                        day.setDescription("距离排卵日" + (ovulationDay - i) + "天");
                    } else {
                        day.setDescription("排卵日过了" + (i - ovulationDay) + "天");
                    }
                    day.setDateType(2);
                }
            } else {
                // Days before the window get safe phase 1 and count down to its first index. Days
                // after it get safe phase 2 and count down to the next start, days - i away; with
                // 28 days, index 20 shows 8.
                if (i < fertileDayStart) {
                    day.setDescription("距离排卵期" + (fertileDayStart - i) + "天");
                    day.setSafePhase(1);
                } else {
                    day.setDescription("距离经期" + (days - i) + "天");
                    day.setSafePhase(2);
                }
                day.setDateType(4);
            }
            // The cycle day is 1-based.
            day.setCycleDay(i + 1);
            // The title is the date text that buildCalendar uses as the map key and that getDay
            // looks up.
            day.setTitle(DateUtil.formatDate(calendar.getTimeInMillis()));
            day.setDate(calendar.getTimeInMillis());
            // The slave's rank is stored through setCycleRank: 1 for a recorded cycle, 2 for a
            // projected one.
            day.setCycleRank(slave.getRank());
            // For a recorded slave the primary item is the slave itself; for a projected one it is
            // the base cycle. The secondary item is the slave's child, which is null for
            // projections.
            day.setPrimaryItem(slave.getParent());
            day.setSecondaryItem(slave.getChild());
            list.add(day);
            calendar.add(Calendar.DATE, 1);
        }
        return list;
    }

    public PeriodDayInfo getDay(String key) {
        // Returns null for any date outside the built calendar, including before the first build
        // and after clear().
        return days.containsKey(key) ? days.get(key) : null;
    }

    /**
     * 是否启用
     */
    public boolean isEnabled() {
        // True only when getSetFlag() returns exactly 1; false whenever no config is held,
        // including after clear().
        return config != null && config.getSetFlag() == 1;
    }

    /**
     * 开始记录
     */
    public void checkAndSaveStart(PeriodRecord firstRecord, RecordCallback callback) {
        // Every rejection reports the same "local_verify_failed" reason. With a null callback, a
        // rejection shows at most a Logger message.
        if (firstRecord == null || config == null) {
            if (callback != null) {
                callback.onRecordFailed("local_verify_failed");
            }
            return;
        }
        PeriodNote periodNote = new PeriodNote();
        List<PeriodCycleInfo.CycleItem> periodInfos = config.getItems();
        if (periodInfos != null && !periodInfos.isEmpty()) {
            // The list's last item sets the lower bound: a date counts as in the calendar only
            // when its entry exists and is on or after that item's start.
            PeriodCycleInfo.CycleItem last = periodInfos.get(periodInfos.size() - 1);
            String current = firstRecord.getTitle();
            PeriodDayInfo periodDayInfo = getDay(current);
            if (periodDayInfo != null
                    && periodDayInfo.getDate() >= DateUtil.parseDateToMillis(last.getStartDate())) {//日历里可找到日期且不早于上个周期时间,按周期计算
                // The primary item is the recorded cycle this date belongs to, or the base cycle
                // when the date lies in a projection.
                PeriodCycleInfo.CycleItem primary = periodDayInfo.getPrimaryItem();
                String start = primary.getStartDate();
                String end = primary.getEndDate();
                int gap = DateUtil.daysBetween(current, end);//计算日期
                // If the date to the owning cycle's end spans minPeriodDays to maxPeriodDays days,
                // both ends counted, it becomes that cycle's new start and the end is kept.
                if (isWithinRange(gap)) {
                    periodNote.setStartDate(current);
                    periodNote.setEndDate(end);
                    periodNote.setMensesId(primary.getMensesId());
                    periodNote.setOldStartDate(start);
                    periodNote.setOldEndDate(end);
                    PeriodRecordApi.updateMensesDetail(periodNote, callback);
                } else {
                    // span here is the configured period length, not the length of a recorded
                    // cycle.
                    int span = config.getPeriodLength();
                    int offset = span + CycleDefaults.minPeriodInterval;
                    // The secondary item is the cycle that follows the owner; it is null for dates
                    // in a projected cycle.
                    PeriodCycleInfo.CycleItem sub = periodDayInfo.getSecondaryItem();
                    if (sub == null) {//无下个周期
                        // Without a following cycle, a new period may start only with at least
                        // minPeriodInterval days between the owning cycle's end and it. It then ends
                        // getPeriodLength() - 1 days later; a length of 5 ends it 4 days after the
                        // chosen date.
                        if (DateUtil.daysBetween(end, current) - 2 >= CycleDefaults.minPeriodInterval) {
                            Calendar temp = Calendar.getInstance();
                            temp.setTimeInMillis(DateUtil.parseDateToMillis(current));
                            temp.add(Calendar.DATE, span - 1);
                            periodNote.setStartDate(current);
                            periodNote.setEndDate(DateUtil.formatDate(temp.getTimeInMillis()));
                            PeriodRecordApi.updateMensesDetail(periodNote, callback);
                        } else {
                            Logger.show(String.format(ColorUtils.getString(R.string.gi), CycleDefaults.minPeriodInterval));
                            if (callback != null) {
                                callback.onRecordFailed("local_verify_failed");
                            }
                        }
                    } else {
                        String nextStart = sub.getStartDate();
                        String nextEnd = sub.getEndDate();
                        // nextGap counts from the chosen date to the following cycle's end, with
                        // both ends counted.
                        int nextGap = DateUtil.daysBetween(current, nextEnd);//计算日期
                        // A new period here needs it and the next cycle's start to span at least
                        // getPeriodLength() + minPeriodInterval days, both ends counted. Otherwise
                        // the date can only become the next cycle's start, keeping that cycle's
                        // end.
                        if (DateUtil.daysBetween(end, current) - 2 >= CycleDefaults.minPeriodInterval) {
                            if (DateUtil.daysBetween(current, nextStart) >= offset) {
                                Calendar temp = Calendar.getInstance();
                                temp.setTimeInMillis(DateUtil.parseDateToMillis(current));
                                temp.add(Calendar.DATE, span - 1);
                                periodNote.setStartDate(current);
                                periodNote.setEndDate(DateUtil.formatDate(temp.getTimeInMillis()));
                                PeriodRecordApi.updateMensesDetail(periodNote, callback);
                            } else if (isWithinRange(nextGap)) {
                                periodNote.setStartDate(current);
                                periodNote.setEndDate(nextEnd);
                                periodNote.setMensesId(sub.getMensesId());
                                periodNote.setOldStartDate(nextStart);
                                periodNote.setOldEndDate(nextEnd);
                                PeriodRecordApi.updateMensesDetail(periodNote, callback);
                            } else {//超结束日期范围
                                // Neither a new period nor a moved next start fits, so the message
                                // is formatted with the minimum and maximum period days.
                                Logger.show(String.format(ColorUtils.getString(R.string.gj), CycleDefaults.minPeriodDays, CycleDefaults.maxPeriodDays));
                                if (callback != null) {
                                    callback.onRecordFailed("local_verify_failed");
                                }
                            }
                        } else {
                            // The date is too close after the owning cycle's end for any new
                            // start, so the message is formatted with the minimum interval.
                            Logger.show(String.format(ColorUtils.getString(R.string.gi), CycleDefaults.minPeriodInterval));
                            if (callback != null) {
                                callback.onRecordFailed("local_verify_failed");
                            }
                        }
                    }
                }
            } else {
                //日历找不到当前日期,按最后一条记录计算
                String start = last.getStartDate();
                // Outside the calendar, the last list item acts as the owning cycle. The date
                // either moves its start, or opens a new period when it and that item's start
                // span at least getPeriodLength() + minPeriodInterval days, both ends counted.
                String end = last.getEndDate();
                int span = config.getPeriodLength();
                int offset = span + CycleDefaults.minPeriodInterval;
                int gap = DateUtil.daysBetween(current, end);//计算日期
                if (isWithinRange(gap)) {//范围内
                    periodNote.setStartDate(current);
                    periodNote.setEndDate(end);
                    periodNote.setMensesId(last.getMensesId());
                    periodNote.setOldStartDate(start);
                    periodNote.setOldEndDate(end);
                    PeriodRecordApi.updateMensesDetail(periodNote, callback);
                } else {//超出范围,开启新经期
                    int nextGap = DateUtil.daysBetween(current, start);//计算日期
                    if (nextGap >= offset) {
                        Calendar temp = Calendar.getInstance();
                        // firstRecord.getTitle() is the same as current, so the new period ends
                        // getPeriodLength() - 1 days after the chosen date.
                        temp.setTimeInMillis(DateUtil.parseDateToMillis(firstRecord.getTitle()));
                        temp.add(Calendar.DATE, span - 1);
                        periodNote.setStartDate(current);
                        periodNote.setEndDate(DateUtil.formatDate(temp.getTimeInMillis()));
                        PeriodRecordApi.updateMensesDetail(periodNote, callback);
                    } else {
                        Logger.show(String.format(ColorUtils.getString(R.string.gj), CycleDefaults.minPeriodDays, CycleDefaults.maxPeriodDays));
                        if (callback != null) {
                            callback.onRecordFailed("local_verify_failed");
                        }
                    }
                }
            }
        } else {//没有前数据,默认添加
            // With no records, the record's timestamp rather than its title sets the start. The
            // end is getPeriodLength() - 1 days later, so a length of 5 ends 4 days after the
            // start. No mensesId or old dates are set on the note.
            String current = DateUtil.formatDate(firstRecord.getTimestamp());
            Calendar temp = Calendar.getInstance();
            temp.setTimeInMillis(DateUtil.parseDateToMillis(current));
            temp.add(Calendar.DATE, config.getPeriodLength() - 1);
            String subtitle = DateUtil.formatDate(temp.getTimeInMillis());
            periodNote.setStartDate(current);
            periodNote.setEndDate(subtitle);
            PeriodRecordApi.updateMensesDetail(periodNote, callback);
        }
    }

    /**
     * 结束记录
     */
    public void checkAndSaveEnd(PeriodRecord lastRecord, RecordCallback callback) {
        // Failures follow the same convention as checkAndSaveStart: one reason string, reported
        // only when a callback is given.
        if (lastRecord == null || config == null) {
            if (callback != null) {
                callback.onRecordFailed("local_verify_failed");
            }
            return;
        }
        PeriodNote periodNote = new PeriodNote();
        List<PeriodCycleInfo.CycleItem> periodInfos = config.getItems();
        if (periodInfos != null && !periodInfos.isEmpty()) {
            PeriodCycleInfo.CycleItem last = periodInfos.get(periodInfos.size() - 1);
            String current = lastRecord.getTitle();
            // The lookup rule is the same as in checkAndSaveStart. The date must be in the
            // calendar and not before the start of the list's last item.
            PeriodDayInfo periodDayInfo = getDay(current);
            if (periodDayInfo != null
                    && periodDayInfo.getDate() >= DateUtil.parseDateToMillis(last.getStartDate())) {//日历里可找到日期且不早于上个周期时间,按周期计算
                PeriodCycleInfo.CycleItem primary = periodDayInfo.getPrimaryItem();
                String start = primary.getStartDate();
                String end = primary.getEndDate();
                // An end on the owning cycle's start day is sent through deleteMensesDetail with
                // that cycle's current start and end. When only one record exists, it is refused
                // instead.
                if (TextUtils.equals(start, current)) {
                    //结束日期等于开始日期
                    if (periodInfos.size() == 1) {//无法删除单条记录
                        if (callback != null) {
                            callback.onRecordFailed("local_verify_failed");
                        }
                        return;
                    }
                    periodNote.setStartDate(start);
                    periodNote.setEndDate(end);
                    periodNote.setMensesId(primary.getMensesId());
                    PeriodRecordApi.deleteMensesDetail(periodNote, callback);
                } else {
                    // The period from the start to the end, both ends counted, must last
                    // minPeriodDays to maxPeriodDays days. When a following cycle exists, at least
                    // minPeriodInterval days must also lie between the end and that cycle's start.
                    int gap = DateUtil.daysBetween(start, current);//计算日期
                    if (isWithinRange(gap)) {
                        PeriodCycleInfo.CycleItem sub = periodDayInfo.getSecondaryItem();
                        boolean available = true;
                        if (sub != null) {
                            // Subtracting 2 removes both counted ends, which leaves only the days
                            // strictly between the new end and the next start.
                            int nextGap = DateUtil.daysBetween(current, sub.getStartDate()) - 2;
                            if (nextGap < CycleDefaults.minPeriodInterval) {
                                available = false;
                            }
                        }
                        if (available) {
                            periodNote.setStartDate(start);
                            periodNote.setEndDate(current);
                            periodNote.setMensesId(primary.getMensesId());
                            periodNote.setOldStartDate(start);
                            periodNote.setOldEndDate(end);
                            PeriodRecordApi.updateMensesDetail(periodNote, callback);
                        } else {
                            Logger.show(String.format(ColorUtils.getString(R.string.gi), CycleDefaults.minPeriodInterval));
                            if (callback != null) {
                                callback.onRecordFailed("local_verify_failed");
                            }
                        }
                    } else {
                        //超结束日期范围
                        Logger.show(String.format(ColorUtils.getString(R.string.gj), CycleDefaults.minPeriodDays, CycleDefaults.maxPeriodDays));
                        if (callback != null) {
                            callback.onRecordFailed("local_verify_failed");
                        }
                    }
                }
            } else {
                //日历找不到当前日期,不处理,返回异常
                Logger.show(R.string.gf);
                if (callback != null) {
                    callback.onRecordFailed("local_verify_failed");
                }
            }
        } else {
            // With no records there is no period to end, so the call fails at once.
            Logger.show(R.string.gg);
            if (callback != null) {
                callback.onRecordFailed("local_verify_failed");
            }
        }
    }

    /**
     * 周期调整
     */
    public void checkAndSaveAdjusted(PeriodRecord record, RecordCallback callback) {
        // Works like checkAndSaveEnd, but the chosen date is only checked against the range. The
        // saved end is recomputed from the configured period length, and no gap to the next cycle
        // is checked.
        if (record == null || config == null) {
            if (callback != null) {
                callback.onRecordFailed("local_verify_failed");
            }
            return;
        }
        PeriodNote periodNote = new PeriodNote();
        List<PeriodCycleInfo.CycleItem> periodInfos = config.getItems();
        if (periodInfos != null && !periodInfos.isEmpty()) {
            PeriodCycleInfo.CycleItem last = periodInfos.get(periodInfos.size() - 1);
            String current = record.getTitle();
            PeriodDayInfo periodDayInfo = getDay(current);
            if (periodDayInfo != null && periodDayInfo.getDate() >= DateUtil.parseDateToMillis(last.getStartDate())) {//日历里可找到日期且不早于上个周期时间,按周期计算
                PeriodCycleInfo.CycleItem primary = periodDayInfo.getPrimaryItem();
                String start = primary.getStartDate();
                String end = primary.getEndDate();
                // As in checkAndSaveEnd, choosing the owning cycle's start deletes that cycle, and
                // the request is refused when only one record exists.
                if (TextUtils.equals(start, current)) {
                    //结束日期等于开始日期
                    if (periodInfos.size() == 1) {//无法删除单条记录
                        if (callback != null) {
                            callback.onRecordFailed("local_verify_failed");
                        }
                        return;
                    }
                    periodNote.setStartDate(start);
                    periodNote.setEndDate(end);
                    periodNote.setMensesId(primary.getMensesId());
                    PeriodRecordApi.deleteMensesDetail(periodNote, callback);
                } else {
                    int gap = DateUtil.daysBetween(start, current);//计算日期
                    if (isWithinRange(gap)) {
                        //按经期长度重新计算结束日期
                        periodNote.setStartDate(start);
                        // The end is the start plus getPeriodLength() - 1 steps of 24 hours. A
                        // length of 5 and a start on the 1st give the 5th, whatever date was
                        // chosen.
                        periodNote.setEndDate(DateUtil.formatDate(DateUtil.parseDateToMillis(start) + ((config.getPeriodLength() - 1) * 24 * 60 * 60 * 1000L)));
                        periodNote.setMensesId(primary.getMensesId());
                        periodNote.setOldStartDate(start);
                        periodNote.setOldEndDate(end);
                        PeriodRecordApi.updateMensesDetail(periodNote, callback);
                    } else {
                        //超结束日期范围
                        Logger.show(String.format(ColorUtils.getString(R.string.gj), CycleDefaults.minPeriodDays, CycleDefaults.maxPeriodDays));
                        if (callback != null) {
                            callback.onRecordFailed("local_verify_failed");
                        }
                    }
                }
            } else {
                //日历找不到当前日期,不处理,返回异常
                Logger.show(R.string.gf);
                if (callback != null) {
                    callback.onRecordFailed("local_verify_failed");
                }

            }
        } else {
            Logger.show(R.string.gg);
            if (callback != null) {
                callback.onRecordFailed("local_verify_failed");
            }
        }
    }

    /**
     * 更新周期记录
     */
    public void updateRecord(PeriodCycleInfo.CycleItem cycleItem) {
        // The config's items are changed in place and then the whole calendar is rebuilt from
        // them. With no config held, the items are untouched and days is cleared.
        replaceRecord(cycleItem, config);
        buildCalendar(config);
    }

    /**
     * 添加周期记录
     */
    public void addRecord(PeriodCycleInfo.CycleItem cycleItem) {
        // The item joins the held config's list in place, and the calendar is rebuilt from the
        // re-sorted list.
        appendRecord(cycleItem, config);
        buildCalendar(config);
    }

    /**
     * 删除周期记录
     */
    public void removeRecord(String key) {
        // The matching item is dropped from the held config's list, and the calendar is then
        // rebuilt without it.
        removeRecordById(key, config);
        buildCalendar(config);
    }

    /**
     * 更新周期记录
     */
    public void replaceRecord(PeriodCycleInfo.CycleItem cycleItem, PeriodCycleInfo info) {
        if (cycleItem == null) {
            return;
        }
        if (info == null) {
            return;
        }
        List<PeriodCycleInfo.CycleItem> periodRecords = info.getItems();
        if (periodRecords == null || periodRecords.isEmpty()) {
            return;
        }
        for (int i = 0; i < periodRecords.size(); i++) {
            PeriodCycleInfo.CycleItem r = periodRecords.get(i);
            // Records are matched by mensesId. Only the first match changes, and only its start and
            // end values are copied.
            if (TextUtils.equals(r.getMensesId(), cycleItem.getMensesId())) {
                r.setStartDate(cycleItem.getStartDate());
                r.setEndDate(cycleItem.getEndDate());
                break;
            }
        }
    }

    /**
     * 添加周期记录
     */
    public void appendRecord(PeriodCycleInfo.CycleItem cycleItem, PeriodCycleInfo info) {
        if (cycleItem == null) {
            return;
        }
        if (info == null) {
            return;
        }
        List<PeriodCycleInfo.CycleItem> periodRecords = info.getItems();
        // A missing or empty list is replaced by a new list holding only this item. Otherwise the
        // item is added and DateComparator re-sorts the whole list, so existing items can change
        // position.
        if (periodRecords == null || periodRecords.isEmpty()) {
            List<PeriodCycleInfo.CycleItem> records = new ArrayList<>();
            records.add(cycleItem);
            info.setItems(records);
        } else {
            periodRecords.add(cycleItem);
            Collections.sort(periodRecords, new DateComparator());
        }
    }

    /**
     * 删除周期记录
     */
    private void removeRecordById(String id, PeriodCycleInfo info) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<PeriodCycleInfo.CycleItem> periodRecords = info.getItems();
        if (periodRecords == null || periodRecords.isEmpty()) {
            return;
        }
        PeriodCycleInfo.CycleItem target = null;
        for (PeriodCycleInfo.CycleItem cycleItem : periodRecords) {
            // Only the first item with a matching mensesId is removed; an empty id or an empty list
            // changes nothing.
            if (TextUtils.equals(cycleItem.getMensesId(), id)) {
                target = cycleItem;
                break;
            }
        }
        if (target != null) {
            periodRecords.remove(target);
        }
    }

    public void clear() {
        // Afterwards isEnabled() is false and getDay() finds nothing. Every checkAndSave call also
        // fails until buildCalendar is given a config again.
        config = null;
        days.clear();
    }

    private boolean isWithinRange(int days) {
        // Both bounds are inclusive, so minPeriodDays and maxPeriodDays themselves pass.
        return days >= CycleDefaults.minPeriodDays && days <= CycleDefaults.maxPeriodDays;
    }

    /**
     * 数据是否合法
     */
    private boolean isConfigValid(PeriodCycleInfo info) {
        if (info == null) {
            return false;
        }
        // Only these three values are checked; the fertile start and end are used as given.
        return info.getPeriodLength() > 0 && info.getCycleLength() > 0 && info.getOvulationDay() > 0;
    }

    public PeriodCycleInfo getConfig() {
        // Returns the held object itself, not a copy. Edits to its items are seen by the record
        // checks at once, but they reach days only on the next buildCalendar.
        return config;
    }
}
