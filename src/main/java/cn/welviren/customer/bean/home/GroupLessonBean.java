/*
 * Holds one group lesson row and derives what the schedule list binds: the seats-left text, the
 * time-coach-room line, and the status button's background and text colour, both chosen from
 * courseStatus. It also decides whether booking is shut right now by turning bizStartTime and
 * bizEndTime into minutes since midnight and comparing them with the device clock.
 * GroupLessonDetailBean reuses that check through the static form. The bean crosses screens as a
 * Parcelable, so writeToParcel and the Parcel constructor must list the 26 fields in the same
 * order with the same types.
 */
package cn.welviren.customer.bean.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cn.welviren.customer.R;

/**
 * A scheduled group lesson as the schedule lists show it. courseStatus is the member's state for
 * it: 0 bookable, 1 not bookable, 2 invalid, 3 booked, 4 attended, 5 bookable with a package,
 * 6 full (can queue), 7 full (no queue), 8 queued, 9 not full but queue only. subscribeType 2
 * needs a course package. With timeLimitEnable 1 no booking is taken daily between the clock
 * times of bizStartTime and bizEndTime ("yyyy-MM-dd HH:mm:ss"). emptyFlag -1 and emptyOne mark
 * the placeholder row of an empty list.
 */
public class GroupLessonBean implements Parcelable {
    private String id;
    private String templateId;
    private String coachId;
    /**
     * Counts and codes are boxed Integers, so a value the server leaves out stays null; the
     * derived getters below check for null before using them.
     */
    private Integer subscribeType;
    private String coachName;
    private String coachPic;
    private String groupName;
    private String typeName;
    private String lessonPic;
    private String roomName;
    private String startDate;
    private String startTime;
    private String endTime;
    private Integer minUserCount;
    private Integer maxUserCount;
    private Integer subscribedCount;
    /**
     * Read by both status switches, which map null to -1 so it falls to their default branch.
     */
    private Integer courseStatus;
    private Integer emptyFlag;
    private String lessonStatusS;
    private Integer timeLimitEnable;
    /**
     * Only the hour and minute of these two are used; the date part is parsed but ignored.
     */
    private String bizStartTime;
    private String bizEndTime;
    private String kcal;
    private Integer cancelTime;
    /**
     * Boxed, so a missing flag is null; isThree() reports null as false.
     */
    private Boolean isThree;
    /**
     * The only field with a setter; getEmptyOne also reads null as false.
     */
    private Boolean emptyOne;

    /**
     * Leaves every field null. Each derived getter handles that: the time line becomes "-", the
     * seats text "", and the status codes take their default branch.
     */
    public GroupLessonBean() {
    }

    /**
     * Sets 24 of the 26 fields; isThree and emptyOne stay null, which their getters report as
     * false.
     */
    public GroupLessonBean(String id, String templateId, String coachId, Integer subscribeType, String coachName, String coachPic, String groupName, String typeName, String lessonPic, String roomName, String startDate, String startTime, String endTime, Integer minUserCount, Integer maxUserCount, Integer subscribedCount, Integer courseStatus, Integer emptyFlag, String lessonStatusS, Integer timeLimitEnable, String bizStartTime, String bizEndTime, String kcal, Integer cancelTime) {
        this.id = id;
        this.templateId = templateId;
        this.coachId = coachId;
        this.subscribeType = subscribeType;
        this.coachName = coachName;
        this.coachPic = coachPic;
        this.groupName = groupName;
        this.typeName = typeName;
        this.lessonPic = lessonPic;
        this.roomName = roomName;
        this.startDate = startDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.minUserCount = minUserCount;
        this.maxUserCount = maxUserCount;
        this.subscribedCount = subscribedCount;
        this.courseStatus = courseStatus;
        this.emptyFlag = emptyFlag;
        this.lessonStatusS = lessonStatusS;
        this.timeLimitEnable = timeLimitEnable;
        this.bizStartTime = bizStartTime;
        this.bizEndTime = bizEndTime;
        this.kcal = kcal;
        this.cancelTime = cancelTime;
    }

    public String getId() {
        return id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getCoachId() {
        return coachId;
    }

    public Integer getSubscribeType() {
        return subscribeType;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getCoachPic() {
        return coachPic;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getLessonPic() {
        return lessonPic;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getMinUserCount() {
        return minUserCount;
    }

    public Integer getMaxUserCount() {
        return maxUserCount;
    }

    public Integer getSubscribedCount() {
        return subscribedCount;
    }

    public Integer getCourseStatus() {
        return courseStatus;
    }

    public Integer getEmptyFlag() {
        return emptyFlag;
    }

    public String getLessonStatusS() {
        return lessonStatusS;
    }

    public Integer getTimeLimitEnable() {
        return timeLimitEnable;
    }

    public String getBizStartTime() {
        return bizStartTime;
    }

    public String getBizEndTime() {
        return bizEndTime;
    }

    public String getKcal() {
        return kcal;
    }

    public Integer getCancelTime() {
        return cancelTime;
    }

    /**
     * Booking has not opened for this lesson yet.
     */
    public boolean isThree() {
        // Boolean.TRUE.equals avoids unboxing a null field, so a missing flag reads as false
        // instead of throwing.
        return Boolean.TRUE.equals(isThree);
    }

    public Boolean getEmptyOne() {
        // Always returns a non-null Boolean even though the field may be null.
        return Boolean.TRUE.equals(emptyOne);
    }

    public void setEmptyOne(Boolean emptyOne) {
        this.emptyOne = emptyOne;
    }

    /**
     * The seats left, e.g. "剩余3位"; "" when the capacity is unknown.
     */
    public String getSurplusCountS() {
        // Without a capacity no count can be given, so the text is left empty rather than showing
        // a wrong number.
        if (maxUserCount == null) return "";
        // A missing booked count is taken as 0. For example, max 20 with 17 booked gives left = 3.
        int left = maxUserCount - (subscribedCount == null ? 0 : subscribedCount);
        // Clamped at 0, so an overbooked lesson (max 20, booked 22) shows 剩余0位 instead of a
        // negative count.
        return "剩余" + Math.max(left, 0) + "位";
    }

    /**
     * The lesson's kind, under its picture.
     */
    public String getType() {
        return typeName == null ? "" : typeName;
    }

    /**
     * Time, coach and room, e.g. "18:30-19:30 | 张教练 | 一号教室".
     */
    public String getLessonMid(Context context) {
        StringBuilder sb = new StringBuilder();
        // A missing start or end time becomes an empty string, so with neither set the line is
        // just "-".
        sb.append(startTime == null ? "" : startTime).append("-").append(endTime == null ? "" : endTime);
        // Coach and room each get their " | " separator only when non-empty, so no separator
        // dangles; with no coach the example reads "18:30-19:30 | 一号教室".
        if (coachName != null && !coachName.isEmpty()) sb.append(" | ").append(coachName);
        if (roomName != null && !roomName.isEmpty()) sb.append(" | ").append(roomName);
        return sb.toString();
    }

    /**
     * The status button's background: yellow to book, green to queue, grey when full or queued,
     * pale yellow otherwise.
     */
    public int getLessonStatusBg() {
        // A null status becomes -1, which no case matches, so it takes the default.
        int status = courseStatus == null ? -1 : courseStatus;
        switch (status) {
            case 0:
            case 5:
                return R.drawable.shape_corner14_ffd43f;
            case 6:
            case 9:
                return R.drawable.shape_corner12_solid_33be75;
            case 7:
            case 8:
                return R.drawable.shape_corner12_solid_ffcecece;
            // Statuses 1 to 4 and any unknown value get the pale background.
            default:
                return R.drawable.shape_corner14_4affd43f;
        }
    }

    /**
     * The status button's text colour, matching getLessonStatusBg.
     */
    public int getLessonStatusC() {
        // Same null-to-minus-one mapping as the background, so both pick their default together.
        int status = courseStatus == null ? -1 : courseStatus;
        switch (status) {
            case 0:
            case 5:
                return Color.parseColor("#3F3309");
            // Unlike the background switch, 7 and 8 are grouped with 6 and 9 here: all four get
            // white text, whether on grey or on green.
            case 6:
            case 7:
            case 8:
            case 9:
                return Color.parseColor("#FFFFFF");
            default:
                // An eight-digit colour string puts alpha first, so this is the dark text of cases
                // 0 and 5 at reduced opacity, used on the pale background.
                return Color.parseColor("#4A3F3309");
        }
    }

    /**
     * 1 when the time of day now lies within the daily no-booking window (the clock times of
     * bizStartTime to bizEndTime), else 0.
     */
    public int stateInClassTime() {
        // Delegates to the static form, so the list bean and the detail bean apply one rule.
        return stateInClassTime(bizStartTime, bizEndTime);
    }

    /**
     * 1 when the time of day now lies between the clock times of the two "yyyy-MM-dd HH:mm:ss"
     * values, else 0 (also when either is missing).
     */
    public static int stateInClassTime(String bizStartTime, String bizEndTime) {
        // Both ends become minutes since midnight; for example, 22:00 gives 1320 and 06:00 gives
        // 360.
        Integer start = minuteOfDay(bizStartTime);
        Integer end = minuteOfDay(bizEndTime);
        // If either time is unset or unparsable, booking counts as open (0).
        if (start == null || end == null) return 0;
        Calendar now = Calendar.getInstance();
        // Seconds are dropped, so the comparison works to the minute.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // A start later than the end means the window wraps past midnight. With 1320 and 360, both
        // 23:00 (1380) and 05:00 (300) give 1, while 12:00 (720) gives 0.
        if (start > end) return (minute >= start || minute < end) ? 1 : 0;
        // Otherwise the start is inclusive and the end exclusive; equal start and end make an
        // empty window that always gives 0.
        return (minute >= start && minute < end) ? 1 : 0;
    }

    private static Integer minuteOfDay(String dateTime) {
        // Null or empty input returns null without attempting a parse.
        if (dateTime == null || dateTime.isEmpty()) return null;
        try {
            Calendar c = Calendar.getInstance();
            // A new parser is built on each call, so nothing is shared between threads. parse
            // reads from the start of the text, so anything after the seconds is not checked.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).parse(dateTime));
            return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        } catch (ParseException e) {
            // Text that does not fit the pattern is treated like a missing time.
            return null;
        }
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags each value with its type, so null Integer, String and Boolean fields
        // survive the round trip.
        out.writeValue(id);
        out.writeValue(templateId);
        out.writeValue(coachId);
        out.writeValue(subscribeType);
        out.writeValue(coachName);
        out.writeValue(coachPic);
        out.writeValue(groupName);
        out.writeValue(typeName);
        out.writeValue(lessonPic);
        out.writeValue(roomName);
        out.writeValue(startDate);
        out.writeValue(startTime);
        out.writeValue(endTime);
        out.writeValue(minUserCount);
        out.writeValue(maxUserCount);
        out.writeValue(subscribedCount);
        out.writeValue(courseStatus);
        out.writeValue(emptyFlag);
        out.writeValue(lessonStatusS);
        out.writeValue(timeLimitEnable);
        out.writeValue(bizStartTime);
        out.writeValue(bizEndTime);
        out.writeValue(kcal);
        out.writeValue(cancelTime);
        // The two flags come after the 24 constructor fields; the Parcel constructor reads them in
        // the same last two places.
        out.writeValue(isThree);
        out.writeValue(emptyOne);
    }

    protected GroupLessonBean(Parcel in) {
        // readValue needs a class loader; the bean's own is passed, which covers the boxed and
        // String values written here.
        ClassLoader loader = GroupLessonBean.class.getClassLoader();
        // Each cast must match the type written at the same position in writeToParcel, or reading
        // throws a ClassCastException; a null value casts without error.
        id = (String) in.readValue(loader);
        templateId = (String) in.readValue(loader);
        coachId = (String) in.readValue(loader);
        subscribeType = (Integer) in.readValue(loader);
        coachName = (String) in.readValue(loader);
        coachPic = (String) in.readValue(loader);
        groupName = (String) in.readValue(loader);
        typeName = (String) in.readValue(loader);
        lessonPic = (String) in.readValue(loader);
        roomName = (String) in.readValue(loader);
        startDate = (String) in.readValue(loader);
        startTime = (String) in.readValue(loader);
        endTime = (String) in.readValue(loader);
        minUserCount = (Integer) in.readValue(loader);
        maxUserCount = (Integer) in.readValue(loader);
        subscribedCount = (Integer) in.readValue(loader);
        courseStatus = (Integer) in.readValue(loader);
        emptyFlag = (Integer) in.readValue(loader);
        lessonStatusS = (String) in.readValue(loader);
        timeLimitEnable = (Integer) in.readValue(loader);
        bizStartTime = (String) in.readValue(loader);
        bizEndTime = (String) in.readValue(loader);
        kcal = (String) in.readValue(loader);
        cancelTime = (Integer) in.readValue(loader);
        isThree = (Boolean) in.readValue(loader);
        emptyOne = (Boolean) in.readValue(loader);
    }

    /**
     * The framework finds this static field by name to rebuild the bean, including arrays of it
     * through newArray.
     */
    public static final Creator<GroupLessonBean> CREATOR = new Creator<GroupLessonBean>() {
        @Override
        public GroupLessonBean createFromParcel(Parcel in) {
            return new GroupLessonBean(in);
        }

        @Override
        public GroupLessonBean[] newArray(int size) {
            return new GroupLessonBean[size];
        }
    };
}
