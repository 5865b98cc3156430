/*
 * Splits a day into four named bands with boundaries at 06:00, 12:00 and 18:00: MIDDLE before six,
 * MORING from six to noon, NOON from noon to eighteen, and NIGHT after that. isInRange places a
 * single time in exactly one band, where each band includes its own start and excludes the next
 * band's start. support instead tests whether an interval touches a band, so one interval may
 * match several tags.
 */
package cn.welviren.customer.ui.home;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

//区分凌晨，上午，下午，晚上的标签类
public abstract class TimeTag
{
    /**
     * Parsed once with the HH:mm:ss pattern; all four subclasses compare only against these three
     * times.
     */
    private static final LocalTime DEFAULT_MORNING_START_TIME = LocalTime.parse("06:00:00", DateTimeFormat.forPattern("HH:mm:ss"));
    private static final LocalTime DEFAULT_NOON_START_TIME = LocalTime.parse("12:00:00", DateTimeFormat.forPattern("HH:mm:ss"));
    private static final LocalTime DEFAULT_NIGHT_START_TIME = LocalTime.parse("18:00:00", DateTimeFormat.forPattern("HH:mm:ss"));

    //时间段[startTime,endTime]是否与该标签的时段有交集
    public abstract boolean support(LocalTime startTime, LocalTime endTime);

    //是否处于某时间范围内
    public abstract boolean isInRange(LocalTime time);

    public abstract String getName();

    public static class MIDDLE extends TimeTag
    {
        @Override
        public boolean support(LocalTime startTime, LocalTime endTime)
        {
            // Only the start matters here: any interval that begins before 06:00 overlaps the
            // early band, whatever its end.
            return startTime.isBefore(DEFAULT_MORNING_START_TIME);
        }

        @Override
        public boolean isInRange(LocalTime time)
        {
            return time.isBefore(DEFAULT_MORNING_START_TIME);
        }

        @Override
        public String getName()
        {
            return "凌晨";
        }
    }

    public static class MORING extends TimeTag //6点--12点 ，早上
    {
        @Override
        public boolean support(LocalTime startTime, LocalTime endTime)
        {
            // Overlap test with an inclusive end: 05:00-13:00 matches MIDDLE, MORING and NOON, and
            // an interval ending exactly at 06:00 still counts here.
            return startTime.isBefore(DEFAULT_NOON_START_TIME) && !endTime.isBefore(DEFAULT_MORNING_START_TIME);
        }

        @Override
        public boolean isInRange(LocalTime time)
        {
            return !time.isBefore(DEFAULT_MORNING_START_TIME) && time.isBefore(DEFAULT_NOON_START_TIME);
        }

        @Override
        public String getName()
        {
            return "上午";
        }
    }

    public static class NOON extends TimeTag
    {
        @Override
        public boolean support(LocalTime startTime, LocalTime endTime)
        {
            return startTime.isBefore(DEFAULT_NIGHT_START_TIME) && !endTime.isBefore(DEFAULT_NOON_START_TIME);
        }

        @Override
        public boolean isInRange(LocalTime time)
        {
            return !time.isBefore(DEFAULT_NOON_START_TIME) && time.isBefore(DEFAULT_NIGHT_START_TIME);
        }

        @Override
        public String getName()
        {
            return "下午";
        }
    }

    public static class NIGHT extends TimeTag
    {
        @Override
        public boolean support(LocalTime startTime, LocalTime endTime)
        {
            // Only the end matters here: an interval reaching 18:00 or later overlaps this band.
            return !endTime.isBefore(DEFAULT_NIGHT_START_TIME);
        }

        @Override
        public boolean isInRange(LocalTime time)
        {
            return !time.isBefore(DEFAULT_NIGHT_START_TIME);
        }

        @Override
        public String getName()
        {
            return "晚上";
        }
    }
}
