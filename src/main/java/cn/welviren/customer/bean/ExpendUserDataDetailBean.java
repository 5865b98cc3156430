/*
 * Mutable data holder for one detail record, with totals, date strings, durations and calorie,
 * distance and weight figures, plus nested summary and row types. Summaries come in two shapes:
 * Data0 keeps minutes, seconds and calorie as strings beside an int duration, while Data1 keeps
 * minutes, duration and calorie as ints and has no seconds. Per-record rows sit in a list of
 * ResultListBean, and each row can carry its own list of ListBean weight pairs and a list of
 * SimpleThreePBean string triples. No method computes or checks anything; each accessor reads or
 * writes exactly one field, so callers get back what was stored, with null for an unset object and
 * 0 for an unset number.
 */
package cn.welviren.customer.bean;

import java.util.ArrayList;
import java.util.List;

public class ExpendUserDataDetailBean {
    /**
     * Most numeric-looking totals in this class are Strings, so callers parse them themselves; an
     * unset value is null rather than 0, and parsing it with Integer.parseInt would throw.
     */
    private String totalWeight;
    private String totalDistance;
    private String totalConsumption;
    private String totalExerciseDuration;
    private String timeLength;
    private String calorie;
    /**
     * Three separate date sets live here: startDate/endDate, sDate/eDate and the single date; each
     * has its own accessors, so writing one never updates another.
     */
    private String endDate;
    private String startDate;
    private String date;
    private String eDate;
    private String sDate;
    /**
     * Duration is split into a minute string and a second string; joining, say, "12" and "30" into
     * 12 min 30 s is left to whoever reads them.
     */
    private String duration_min;
    private String duration_sec;
    private String distance;
    private String distancekm;
    private String fat;
    /**
     * The int fields curriCount, min and times default to 0 when never set, so an unset value
     * looks the same as a real zero.
     */
    private int curriCount;
    private int min;
    private String regdate;
    /**
     * long_time and add_time are plain strings here, unlike ResultListBean.longTime, which is a
     * long.
     */
    private String long_time;
    private String add_time;
    private String dateIndex;
    private int times;
    private String kgCount;
    /**
     * anaerobicData and anAerobic are two distinct Data0 fields with separate accessors; filling
     * one leaves the other null.
     */
    private Data0 anaerobicData;
    private Data1 curriculumData;
    private Data1 coachData;
    /**
     * Backing field for both getList/setList and getResultList/setResultList, so the two accessor
     * pairs share one list.
     */
    private List<ResultListBean> list;
    private String allCalorie;
    private String allSec;
    private String allMin;
    /**
     * Category summaries: aerobic and anAerobic use the string-based Data0, while privateCourse,
     * groupCourse and swimmingCourse use the int-based Data1.
     */
    private Data0 anAerobic;
    private Data1 privateCourse;
    private Data1 groupCourse;
    private Data1 swimmingCourse;
    private Data0 aerobic;
    private String maxKg;
    private String playPeoples;
    private String countTime;
    private String kgTimes;
    private String averageMin;

    /**
     * The only floating-point field in the class, stored and returned as given with no rounding.
     */
    private float y;

    public String getDateIndex() {
        return dateIndex;
    }

    public void setDateIndex(String dateIndex) {
        this.dateIndex = dateIndex;
    }

    public String getTotalExerciseDuration() {
        return totalExerciseDuration;
    }

    public void setTotalExerciseDuration(String totalExerciseDuration) {
        this.totalExerciseDuration = totalExerciseDuration;
    }

    public String getTotalConsumption() {
        return totalConsumption;
    }

    public void setTotalConsumption(String totalConsumption) {
        this.totalConsumption = totalConsumption;
    }

    public Data1 getGroupCourse() {
        return groupCourse;
    }

    public void setGroupCourse(Data1 groupCourse) {
        this.groupCourse = groupCourse;
    }

    public Data0 getAnAerobic() {
        return anAerobic;
    }

    public void setAnAerobic(Data0 anAerobic) {
        this.anAerobic = anAerobic;
    }

    public Data1 getPrivateCourse() {
        return privateCourse;
    }

    public void setPrivateCourse(Data1 privateCourse) {
        this.privateCourse = privateCourse;
    }

    public Data0 getAerobic() {
        return aerobic;
    }

    public void setAerobic(Data0 aerobic) {
        this.aerobic = aerobic;
    }

    public String getPlayPeoples() {
        return playPeoples;
    }

    public void setPlayPeoples(String playPeoples) {
        this.playPeoples = playPeoples;
    }

    public String getCountTime() {
        return countTime;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public String getMaxKg() {
        return maxKg;
    }

    public void setMaxKg(String maxKg) {
        this.maxKg = maxKg;
    }

    public String getKgTimes() {
        return kgTimes;
    }

    public void setKgTimes(String kgTimes) {
        this.kgTimes = kgTimes;
    }

    public String getAverageMin() {
        return averageMin;
    }

    public void setAverageMin(String averageMin) {
        this.averageMin = averageMin;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the stored reference itself, the same one getResultList returns, so a change made
     * through either is seen by both.
     */
    public List<ResultListBean> getList() {
        return list;
    }

    /**
     * Replaces the list shared with setResultList; whichever of the two is called last wins.
     */
    public void setList(List<ResultListBean> list) {
        this.list = list;
    }

    public String getAllCalorie() {
        return allCalorie;
    }

    public void setAllCalorie(String allCalorie) {
        this.allCalorie = allCalorie;
    }

    public String getAllSec() {
        return allSec;
    }

    public void setAllSec(String allSec) {
        this.allSec = allSec;
    }

    public String getAllMin() {
        return allMin;
    }

    public void setAllMin(String allMin) {
        this.allMin = allMin;
    }

    public Data0 getAnaerobicData() {
        return anaerobicData;
    }

    public void setAnaerobicData(Data0 anaerobicData) {
        this.anaerobicData = anaerobicData;
    }

    public Data1 getCurriculumData() {
        return curriculumData;
    }

    public void setCurriculumData(Data1 curriculumData) {
        this.curriculumData = curriculumData;
    }

    public Data1 getCoachData() {
        return coachData;
    }

    public void setCoachData(Data1 coachData) {
        this.coachData = coachData;
    }

    public String getKgCount() {
        return kgCount;
    }

    public void setKgCount(String kgCount) {
        this.kgCount = kgCount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getLong_time() {
        return long_time;
    }

    public void setLong_time(String long_time) {
        this.long_time = long_time;
    }

    public int getCurriCount() {
        return curriCount;
    }

    public void setCurriCount(int curriCount) {
        this.curriCount = curriCount;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistancekm() {
        return distancekm;
    }

    public void setDistancekm(String distancekm) {
        this.distancekm = distancekm;
    }

    /**
     * The accessors for sDate and eDate keep the field's lowercase lead letter in their names
     * (getsDate, seteDate); they are separate from getStartDate and getEndDate.
     */
    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public void seteDate(String eDate) {
        this.eDate = eDate;
    }

    public String getDuration_min() {
        return duration_min;
    }

    public void setDuration_min(String duration_min) {
        this.duration_min = duration_min;
    }

    public String getDuration_sec() {
        return duration_sec;
    }

    public void setDuration_sec(String duration_sec) {
        this.duration_sec = duration_sec;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    /**
     * Plain float accessors; an unset value reads as 0.0f.
     */
    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Reads the same list field as getList, so a list stored through setList comes back here too.
     */
    public List<ResultListBean> getResultList() {
        return list;
    }

    /**
     * Writes the same field as setList, dropping whatever list was there before.
     */
    public void setResultList(List<ResultListBean> resultList) {
        this.list = resultList;
    }

    /**
     * String-based summary: min, sec and calorie stay text and are null if absent, and only
     * duration is numeric.
     */
    public static class Data0 {

        private String min;
        /**
         * The only int in Data0; it is 0 when unset, while its string neighbours are null.
         */
        private int duration;
        private String sec;
        private String calorie;
        private String courseTimes;
        private String fat;

        public String getCourseTimes() {
            return courseTimes;
        }

        public void setCourseTimes(String courseTimes) {
            this.courseTimes = courseTimes;
        }

        public String getFat() {
            return fat;
        }

        public void setFat(String fat) {
            this.fat = fat;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getSec() {
            return sec;
        }

        public void setSec(String sec) {
            this.sec = sec;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getCalorie() {
            return calorie;
        }

        public void setCalorie(String calorie) {
            this.calorie = calorie;
        }
    }

    /**
     * Int-based summary: min, duration and calorie are ints that default to 0, and there is no
     * seconds field, so unlike Data0 it carries no sub-minute part.
     */
    public static class Data1 {

        private int min;
        private int duration;
        private int calorie;
        /**
         * courseTimes and fat are strings in both Data0 and Data1, so code that reads them need
         * not care which shape it holds.
         */
        private String courseTimes;
        private String fat;

        public String getCourseTimes() {
            return courseTimes;
        }

        public void setCourseTimes(String courseTimes) {
            this.courseTimes = courseTimes;
        }

        public String getFat() {
            return fat;
        }

        public void setFat(String fat) {
            this.fat = fat;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getCalorie() {
            return calorie;
        }

        public void setCalorie(int calorie) {
            this.calorie = calorie;
        }
    }

    /**
     * One row in the outer list, with identity, timing, distance, weight, coach and device fields
     * side by side; only the fields the source sends are filled and the rest stay null or 0.
     */
    public static class ResultListBean {
        private String pic;
        private String startDate;
        private String endDate;
        private int min;
        private int curriCount;
        private int times;
        private String fat;
        private String regdate;
        private String timeLength;
        private String name;
        private String productName;
        private String cardioId;
        private String averageVelocity;
        private String averageSpeed;
        private String time;
        private String totalDistance;
        private String totalNum;
        private String totalWeight;
        private String strengthId;
        /**
         * Nested ListBean rows are null until set, unlike groupDetailList, which starts empty.
         */
        private List<ListBean> list;
        private String coachName;
        private String coachExpendId;
        private String add_time;
        private String appraiseLevel;
        private String deviceNo;//器械编号
        private String apparatusName;//器械名称
        /**
         * totalKgCount and totalCount are ints, while kgTimes and kgCount are strings, so weight
         * totals and per-set values need different handling.
         */
        private int totalKgCount;
        private String kgTimes;
        private String kgCount;
        private String countTime;
        private int totalCount;
        private String groupTime;
        private String duration_min;
        private String duration_sec;
        private String calorie;
        private String chnname;//课程名称

        /**
         * flag_empty starts at 0 and isShow starts at false; both are set only through their
         * setters.
         */
        private int flag_empty;
        private boolean isShow;
        /**
         * Starts as an empty ArrayList, so callers can add triples without a null check; only a
         * setGroupDetailList(null) call makes it null.
         */
        private List<SimpleThreePBean<String, String, String>> groupDetailList = new ArrayList<>();

        /**
         * Numeric time kept as a long that defaults to 0, separate from the string fields add_time
         * and time.
         */
        private long longTime;

        public int getFlag_empty() {
            return flag_empty;
        }

        public void setFlag_empty(int flag_empty) {
            this.flag_empty = flag_empty;
        }

        public String getKgCount() {
            return kgCount;
        }

        public void setKgCount(String kgCount) {
            this.kgCount = kgCount;
        }

        public String getKgTimes() {
            return kgTimes;
        }

        public void setKgTimes(String kgTimes) {
            this.kgTimes = kgTimes;
        }

        /**
         * Returns the live list, not a copy, so adding to what it returns changes this row.
         */
        public List<SimpleThreePBean<String, String, String>> getGroupDetailList() {
            return groupDetailList;
        }

        public void setGroupDetailList(List<SimpleThreePBean<String, String, String>> groupDetailList) {
            this.groupDetailList = groupDetailList;
        }

        /**
         * The isShow/setShow pair follows the boolean bean naming, so tools that derive property
         * names from accessors see a property named show.
         */
        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getGroupTime() {
            return groupTime;
        }

        public void setGroupTime(String groupTime) {
            this.groupTime = groupTime;
        }

        public String getCountTime() {
            return countTime;
        }

        public void setCountTime(String countTime) {
            this.countTime = countTime;
        }

        public String getDuration_min() {
            return duration_min;
        }

        public void setDuration_min(String duration_min) {
            this.duration_min = duration_min;
        }

        public String getDuration_sec() {
            return duration_sec;
        }

        public void setDuration_sec(String duration_sec) {
            this.duration_sec = duration_sec;
        }

        public String getChnname() {
            return chnname;
        }

        public void setChnname(String chnname) {
            this.chnname = chnname;
        }

        public String getAppraiseLevel() {
            return appraiseLevel;
        }

        public void setAppraiseLevel(String appraiseLevel) {
            this.appraiseLevel = appraiseLevel;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getCurriCount() {
            return curriCount;
        }

        public void setCurriCount(int curriCount) {
            this.curriCount = curriCount;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String getFat() {
            return fat;
        }

        public void setFat(String fat) {
            this.fat = fat;
        }

        public long getLongTime() {
            return longTime;
        }

        public void setLongTime(long longTime) {
            this.longTime = longTime;
        }

        public String getRegdate() {
            return regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(String timeLength) {
            this.timeLength = timeLength;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCalorie() {
            return calorie;
        }

        public void setCalorie(String calorie) {
            this.calorie = calorie;
        }

        public String getCardioId() {
            return cardioId;
        }

        public void setCardioId(String cardioId) {
            this.cardioId = cardioId;
        }

        public String getAverageVelocity() {
            return averageVelocity;
        }

        public void setAverageVelocity(String averageVelocity) {
            this.averageVelocity = averageVelocity;
        }

        public String getAverageSpeed() {
            return averageSpeed;
        }

        public void setAverageSpeed(String averageSpeed) {
            this.averageSpeed = averageSpeed;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(String totalDistance) {
            this.totalDistance = totalDistance;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public String getTotalWeight() {
            return totalWeight;
        }

        public void setTotalWeight(String totalWeight) {
            this.totalWeight = totalWeight;
        }

        public String getStrengthId() {
            return strengthId;
        }

        public void setStrengthId(String strengthId) {
            this.strengthId = strengthId;
        }

        /**
         * May return null when no ListBean rows were set.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getCoachName() {
            return coachName;
        }

        public void setCoachName(String coachName) {
            this.coachName = coachName;
        }

        public String getCoachExpendId() {
            return coachExpendId;
        }

        public void setCoachExpendId(String coachExpendId) {
            this.coachExpendId = coachExpendId;
        }

        public String getApparatusName() {
            return apparatusName;
        }

        public void setApparatusName(String apparatusName) {
            this.apparatusName = apparatusName;
        }

        public int getTotalKgCount() {
            return totalKgCount;
        }

        public void setTotalKgCount(int totalKgCount) {
            this.totalKgCount = totalKgCount;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Pairs two string values, kgCount and kgCountNum, with no parsing or checks.
         */
        public static class ListBean {
            private String kgCount;
            private String kgCountNum;

            public String getKgCount() {
                return kgCount;
            }

            public void setKgCount(String kgCount) {
                this.kgCount = kgCount;
            }

            public String getKgCountNum() {
                return kgCountNum;
            }

            public void setKgCountNum(String kgCountNum) {
                this.kgCountNum = kgCountNum;
            }
        }
    }

    /**
     * Only a getter exists for swimmingCourse in this class, so it stays null unless the field is
     * written some other way.
     */
    public Data1 getSwimmingCourse() {
        return swimmingCourse;
    }
}
