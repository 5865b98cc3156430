/*
 * Builds the JSON objects the app's screens read from the in-memory ClubState: each method takes
 * one stored record, looks up its linked records (store, coach, template, package, product)
 * through st, and returns a new object of copied or derived values. A missing link fails on !! or
 * first, so every record passed in must point at entries that exist in the state. Status,
 * days-left and cancel fields are computed against LocalDateTime.now(ZONE) on each call, so the
 * same record can render differently on later calls. memberCard starts from cardProduct and
 * overwrites its productId with the member card id. Many fields are fixed values here rather than
 * taken from state, such as empty pictures, zero use counts, a cancel time of 60 in memberCourse
 * and one fixed pair of area names in cardProduct.
 */
package club.backend

// The JSON shapes the app's beans read (bean/**), built from the state. Field names follow the
// beans; several carry both the name a bean reads and its alternate.

import com.google.gson.JsonObject
import java.time.LocalDateTime
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Views(private val st: ClubState) {
    private val club get() = st.club

    fun distance(s: JsonObject, q: Req): Double {
        val lat = q.dbl("latitude"); val lon = q.dbl("longitude")
        if (lat == 0.0 && lon == 0.0) return 0.0
        val r = 6371000.0
        val dLat = Math.toRadians(s.d("latitude") - lat); val dLon = Math.toRadians(s.d("longitude") - lon)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat)) * cos(Math.toRadians(s.d("latitude"))) * sin(dLon / 2) * sin(dLon / 2)
        return Math.round(r * 2 * atan2(sqrt(a), sqrt(1 - a))).toDouble()
    }

    fun workTime(s: JsonObject) = listOf(1 to "working", 2 to "weekend").map { (t, k) ->
        val (a, b) = s.s(k).split("-"); obj("type" to t, "startTime" to a.take(5), "endTime" to b.take(5))
    }

    /** StoreInfoBean / ClubStoreBean / StoreBean in one. */
    fun store(s: JsonObject, q: Req?, m: JsonObject?) = obj(
        "storeId" to s.l("storeId"), "id" to s.l("storeId"), "storeName" to s.s("storeName"), "storeAvatar" to s.s("storeAvatar"),
        "address" to s.s("address"), "latitude" to s.d("latitude"), "longitude" to s.d("longitude"), "distance" to (q?.let { distance(s, it) } ?: 0.0),
        "clubId" to st.clubId, "clubName" to club.s("clubName"), "brandName" to club.s("clubName"), "clubLogo" to club.s("clubLogo"),
        "currStoreMemberCount" to s.i("inStore"), "holidayStartTime" to "", "holidayEndTime" to "", "runStatus" to s.i("runStatus"),
        "workTime" to workTime(s), "storePhone" to s.s("storePhone"), "memberId" to (m?.s("memberId") ?: ""), "emptyFlag" to 0)

    fun coach(c: JsonObject) = obj(
        "id" to c.l("id"), "nickName" to c.s("nickName"), "coachPic" to c.s("coachPic"), "coachSex" to c.i("coachSex"), "label" to c.s("label"),
        "level" to c.s("level"), "honor" to c.s("honor"), "pics" to c.s("pics"), "price" to c.d("price"), "selfContent" to c.s("selfContent"),
        "classCount" to st.bookings.count { it.l("coachId") == c.l("id") && it.s("status") == "confirmed" }, "emptyFlag" to 0)

    fun lesson(c: JsonObject): JsonObject {
        val coach = st.coach(c.l("coachId"))!!
        val s = st.store(coach.l("storeId"))!!
        return obj("upId" to c.s("upId"), "priceId" to c.s("priceId"), "courseId" to c.s("upId"), "courseName" to c.s("courseName"), "pic" to "",
            "price" to c.d("price"), "courseTime" to c.i("courseTime"), "courseValid" to c.i("courseValid"), "startNum" to c.i("startNum"),
            "calorie" to c.i("calorie"), "effect" to c.s("effect"), "description" to c.s("description"), "courseDetail" to c.s("description"),
            "coachId" to coach.l("id"), "coachName" to coach.s("nickName"), "coachPic" to coach.s("coachPic"), "coachSex" to coach.i("coachSex"),
            "storeId" to s.s("storeId"), "storeName" to s.s("storeName"), "address" to s.s("address"), "clubId" to st.clubId.toString(),
            "privateCourseType" to c.i("privateCourseType"), "samePriceCoach" to 0, "supportStoreIdsMember" to s.s("storeId"), "courseType" to c.i("courseType"))
    }

    fun surplus(s: JsonObject) = st.template(s.l("templateId"))!!.i("maxUserCount") - s.i("booked")

    /** GroupLessonBean, and with [detail] the fields of GroupLessonDetailBean. */
    fun group(s: JsonObject, m: JsonObject?, detail: Boolean = false): JsonObject {
        val t = st.template(s.l("templateId"))!!
        val c = st.coach(t.l("coachId"))!!
        val status = st.classStatus(s, m)
        val queue = st.queueOf(s.l("id"))
        val mine = m?.let { st.bookingOf(it, s.l("id"), "queued", "booked", "confirmed") }
        val o = obj("id" to s.l("id"), "templateId" to t.l("templateId"), "coachId" to c.l("id"), "coachName" to c.s("nickName"), "coachPic" to c.s("coachPic"),
            "groupName" to t.s("courseName"), "courseName" to t.s("courseName"), "typeName" to t.s("typeName"), "lessonPic" to "", "roomName" to t.s("roomName"),
            "startDate" to s.s("date"), "startTime" to s.s("startTime"), "endTime" to s.s("endTime"), "subscribeType" to t.i("subscribeType"),
            "courseStatus" to status, "lessonStatusS" to when (status) { 2 -> "已结束"; 3 -> "已预约"; 6 -> "排队"; 8 -> "已排队"; else -> "预约" }, "timeLimitEnable" to 0, "bizEndTime" to st.scheduleStart(s).minusDays(7).fmt(), "type" to 1, "emptyFlag" to 0,
            "maxUserCount" to t.i("maxUserCount"), "minUserCount" to t.i("minUserCount"), "subscribeNum" to s.i("booked"), "subscribedCount" to s.i("booked"), "surplusNum" to surplus(s),
            "storeId" to t.l("storeId"), "clubId" to st.clubId)
        if (detail) o.put("kcal" to t.s("kcal"), "cancelTime" to t.i("cancelTime"), "coachLevel" to c.s("level"), "coachLabels" to c.s("label"),
            "courseEffect" to t.s("courseEffect"), "description" to t.s("description"), "supportStoreIdsMember" to t.s("storeId"),
            "leavingStartTime" to null, "leavingEndTime" to null, "totalInQueueCount" to queue.size, "currInQueueIndex" to (mine?.i("queueIndex") ?: 0),
            "courseSubscribeId" to (mine?.s("id") ?: ""), "clubName" to club.s("clubName"), "coachSex" to c.i("coachSex"),
            "pNumLimit" to "${s.i("booked")}/${t.i("maxUserCount")}人", "isPackCourseNeedBuy" to (status == 5 && m != null && packagesFor(m, t).isEmpty()))
        return o
    }

    fun packagesFor(m: JsonObject, t: JsonObject) = st.mine(st.memberPackages, m).filter { mp ->
        val p = st.pkg(mp.l("packageId"))!!
        mp.i("frequency") >= p.i("deductNum") && parseDT(mp.s("end"))!!.isAfter(LocalDateTime.now(ZONE)) &&
            p.getAsJsonArray("supportCourses").any { it.asLong == t.l("templateId") }
    }

    /** FmLessonBean of a booking. */
    fun booking(b: JsonObject): JsonObject {
        val start = parseDT(b.s("start"))!!; val end = parseDT(b.s("end"))!!
        val s = st.store(b.l("storeId"))!!
        val c = st.coach(b.l("coachId"))
        val cancelMin = b.i("cancelTime")
        val cancelBy = start.minusMinutes(cancelMin.toLong())
        val status = b.s("status")
        val queue = if (b.has("scheduleId")) st.queueOf(b.l("scheduleId")).size else 0
        return obj("id" to b.s("id"), "courseType" to b.i("courseType"), "courseName" to b.s("courseName"),
            "courseDate" to "${start.format(DAY)} ${start.toLocalTime().toString().take(5)}-${end.toLocalTime().toString().take(5)}",
            "startTime" to start.fmt(), "courseStatus" to when (status) { "cancelled" -> 10; "queueCancelled" -> 11; "queueFailed" -> 12; "confirmed" -> 4; "queued" -> 8; else -> 3 },
            "subscribeStatus" to listType(b).toString(), "coachName" to (c?.s("nickName") ?: ""), "coachPic" to (c?.s("coachPic") ?: ""), "coachSex" to (c?.s("coachSex") ?: "0"),
            "pic" to "", "roomName" to b.s("roomName"), "storeId" to s.s("storeId"), "storeName" to s.s("storeName"), "clubName" to club.s("clubName"),
            "storePhone" to s.s("storePhone"), "isCanel" to if ((status == "booked" || status == "queued") && LocalDateTime.now(ZONE).isBefore(cancelBy)) "1" else "0",
            "notCanelTime" to cancelMin.toString(), "canelTime" to ((parseDT(b.s("cancelledAt")) ?: cancelBy).ms() / 1000).toString(),
            "canleTimeString" to start.fmt().take(16),
            "isInQueue" to if (status == "queued") "1" else "0", "currInQueueIndex" to b.i("queueIndex").toString(), "totalInQueueCount" to queue.toString(),
            "isarrived" to if (status == "confirmed") "1" else "0", "conty" to "1", "eliminateCourseWay" to 1, "flagEmpty" to 0)
    }

    fun listType(b: JsonObject): Int {
        val over = !parseDT(b.s("end"))!!.isAfter(LocalDateTime.now(ZONE))
        return when (b.s("status")) {
            "booked" -> if (over) 3 else 2
            "queued" -> 2
            "confirmed" -> 4
            else -> 5
        }
    }

    /** LessonACoachBean / MineLessonListBean of a member's private course. */
    fun memberCourse(mc: JsonObject): JsonObject {
        val c = st.course(mc.l("upId"))!!
        val coach = st.coach(c.l("coachId"))!!
        val s = st.store(coach.l("storeId"))!!
        val end = parseDT(mc.s("end"))!!
        return obj("courseId" to mc.l("memberCourseId"), "memberCourseId" to mc.l("memberCourseId"), "upId" to c.l("upId"), "courseName" to c.s("courseName"),
            "coursePic" to "", "productImg" to "", "coachId" to coach.l("id"), "coachName" to coach.s("nickName"), "coachPic" to coach.s("coachPic"),
            "coachSex" to coach.i("coachSex"), "coachLevel" to coach.s("level"), "duration" to c.i("courseTime"), "courseTime" to c.i("courseTime"),
            "frequency" to mc.i("frequency"), "courseSum" to mc.i("courseSum"), "give" to mc.i("give"), "vaild" to end.format(DAY),
            "courseStartDateText" to mc.s("start"), "courseEndDateText" to end.fmt(), "effectiveDays" to java.time.Duration.between(LocalDateTime.now(ZONE), end).toDays(),
            "payment" to mc.d("payment"), "privateCourseType" to c.i("privateCourseType"), "courseType" to c.i("courseType"),
            "storeId" to s.s("storeId"), "storeName" to s.s("storeName"), "clubId" to st.clubId.toString(), "memberId" to mc.s("memberId"),
            "working" to s.s("working"), "weekend" to s.s("weekend"), "leavingStartTime" to null, "leavingEndTime" to null, "canelTime" to 60,
            "status" to if (mc.i("frequency") > 0 && end.isAfter(LocalDateTime.now(ZONE))) 1 else 2, "isStoreAvailable" to true, "emptyFlag" to 0,
            "isUse" to if (st.validCard(st.memberById(mc.s("memberId"))!!, s.s("storeId")) != null) 1 else 0)
    }

    fun cardProduct(p: JsonObject, q: Req? = null): JsonObject {
        val s = st.store(p.l("storeId"))!!
        val supported = if (p.i("supportStoreType") == 0) st.stores else listOf(s)
        return obj("productId" to p.l("productId"), "cardName" to p.s("cardName"), "cardType" to p.i("cardType"), "validDay" to p.i("validDay"),
            "validTimes" to p.i("validTimes"), "entranceTimes" to p.i("validTimes"), "sellPrice" to p.d("sellPrice"), "originalPrice" to p.d("originalPrice"),
            "supportStoreType" to p.i("supportStoreType"), "clubName" to club.s("clubName"), "storeName" to s.s("storeName"), "storeId" to s.s("storeId"),
            "allowedLeave" to p.i("allowedLeave"), "cardDesc" to p.s("cardDesc"), "memberLimit" to p.i("memberLimit"), "openCardType" to p.i("openCardType"),
            "openCardLimit" to p.i("openCardLimit"), "giveDays" to 0, "giveNum" to 0, "allowTimeType" to 0, "allowTime" to "", "storePhone" to s.s("storePhone"),
            "supportStoreIdsMember" to if (p.i("supportStoreType") == 0) "all" else s.s("storeId"), "currCardAgreement" to st.seed.get("agreement").asString,
            "supportStores" to supported.map { obj("storeId" to it.l("storeId"), "storeName" to it.s("storeName"), "storeAddress" to it.s("address"), "storeDistance" to (q?.let { r -> distance(it, r) } ?: 0.0), "flagEmpty" to 0) },
            "supportAreas" to supported.map { obj("storeName" to it.s("storeName"), "areas" to listOf("Gym floor", "Studios"), "flagEmpty" to 0) },
            "storeArea" to listOf("Gym floor", "Studios"), "defaultSaleManId" to "", "defaultSaleManName" to "", "flagEmpty" to 0)
    }

    fun memberCard(c: JsonObject, q: Req? = null): JsonObject {
        val p = st.card(c.l("productId"))!!
        val start = parseDT(c.s("start"))!!; val end = parseDT(c.s("end"))!!
        val now = LocalDateTime.now(ZONE)
        val ls = parseDT(c.s("leaveStart")); val le = parseDT(c.s("leaveEnd"))
        val onLeave = ls != null && le != null && now.isBefore(le)
        return cardProduct(p, q).put("productId" to c.l("memberCardId"), "memberMembercardId" to c.l("memberCardId"), "startTime" to start.ms(), "endTime" to end.ms(),
            "surplusTimes" to c.i("surplusTimes"), "surplusDays" to maxOf(0L, java.time.Duration.between(now, end).toDays()), "surplusLeaveDays" to c.i("surplusLeaveDays"),
            "leavingStartTime" to ls?.ms(), "leavingEndTime" to le?.ms(), "cardStatus" to if (onLeave) 2 else if (end.isAfter(now)) 1 else 3,
            "openCardState" to if (c.b("opened")) 1 else 0, "refundTime" to "", "openCardTime" to start.ms(), "isMaster" to 1,
            "groupMemberInfo" to c.getAsJsonArray("group"), "memberAllowTime" to "", "surplusDayss" to maxOf(0L, java.time.Duration.between(now, end).toDays()))
    }

    fun pkg(p: JsonObject): JsonObject {
        val s = st.store(p.l("storeId"))!!
        return obj("id" to p.s("id"), "coursePackageId" to p.s("coursePackageId"), "upperProdId" to p.s("upperProdId"), "name" to p.s("name"), "thumb" to p.s("thumb"),
            "salePrice" to p.d("salePrice"), "minPrice" to p.d("minPrice"), "validDays" to p.i("validDays"), "packageType" to p.i("packageType"),
            "subscribeRange" to p.i("subscribeRange"), "subscribeNum" to p.i("subscribeNum"), "subscribeLimit" to p.s("subscribeLimit"),
            "supportCourseNum" to p.getAsJsonArray("supportCourses").size(), "tempNum" to p.getAsJsonArray("supportCourses").size(),
            "storeId" to s.s("storeId"), "storeName" to s.s("storeName"), "clubId" to st.clubId.toString(), "description" to p.s("description"),
            "descImgs" to emptyList<String>(), "exerciseTypeName" to p.s("exerciseTypeName"), "deductNum" to p.i("deductNum"), "useNum" to 0,
            "startTime" to st.today.atStartOfDay().fmt(), "endTime" to st.today.plusDays(p.l("validDays")).atStartOfDay().fmt(), "flagEmpty" to 0)
    }

    fun range(p: JsonObject) = p.getAsJsonArray("supportCourses").map { st.template(it.asLong)!! }.map { t ->
        obj("id" to t.s("templateId"), "courseTemplateId" to t.s("templateId"), "coursePackageId" to p.s("coursePackageId"), "name" to t.s("courseName"),
            "thumb" to "", "exerciseTypeName" to t.s("typeName"), "deductNum" to p.i("deductNum"), "useNum" to 0, "flagEmpty" to 0)
    }

    fun memberPkg(mp: JsonObject): JsonObject {
        val p = st.pkg(mp.l("packageId"))!!
        val s = st.store(p.l("storeId"))!!
        val end = parseDT(mp.s("end"))!!
        val usable = mp.i("frequency") > 0 && end.isAfter(LocalDateTime.now(ZONE))
        return obj("memberCoursePackageId" to mp.s("memberCoursePackageId"), "coursePackageId" to p.s("coursePackageId"), "courseName" to p.s("name"),
            "productImg" to p.s("thumb"), "clubLogo" to club.s("clubLogo"), "clubName" to club.s("clubName"), "storeName" to s.s("storeName"),
            "avlStartTime" to mp.s("start"), "avlEndTime" to end.fmt(), "validDayTotal" to p.i("validDays"), "frequency" to mp.i("frequency"),
            "frequencySum" to mp.i("frequencySum"), "deductNum" to p.i("deductNum"), "coursePackageType" to p.i("packageType"), "courseRangeType" to p.i("subscribeRange"),
            "supportCourseNum" to p.getAsJsonArray("supportCourses").size(), "enabledState" to if (usable) 1 else 9, "currAvailableState" to if (usable) 1 else 0,
            "state" to if (usable) 1 else 2, "supportCourseList" to range(p), "flagEmpty" to 0, "indexSelected" to false)
    }

    fun storedProduct(p: JsonObject): JsonObject {
        val supported = if (p.i("supportStoreType") == 0) st.stores else listOf(st.store(p.l("storeId"))!!)
        return obj("productId" to p.s("productId"), "cardName" to p.s("cardName"), "cardImg" to p.s("cardImg"), "faceValue" to p.d("faceValue"),
            "sellPrice" to p.d("sellPrice"), "validDays" to p.i("validDays"), "supportStoreType" to p.i("supportStoreType"), "cardDesc" to p.s("cardDesc"),
            "supportOrderTypes" to p.s("supportOrderTypes"), "supportStoreIdsMember" to supported.joinToString(",") { it.s("storeId") },
            "supportStores" to supported.map { obj("storeId" to it.l("storeId"), "storeName" to it.s("storeName"), "storeAddress" to it.s("address"), "flagEmpty" to 0) },
            "defaultSaleManId" to "", "defaultSaleManName" to "", "flagEmpty" to 0)
    }

    fun memberStored(c: JsonObject): JsonObject {
        val p = st.storedCards.first { it.l("productId") == c.l("productId") }
        val end = parseDT(c.s("end"))!!
        return obj("memberValueCardId" to c.s("memberValueCardId"), "cardName" to p.s("cardName"), "cardImg" to p.s("cardImg"), "faceValue" to p.d("faceValue"),
            "balance" to c.d("balance"), "validDay" to p.i("validDays"), "beginTime" to c.s("start").take(10), "endTime" to end.format(DAY),
            "state" to if (end.isAfter(LocalDateTime.now(ZONE)) && c.d("balance") > 0) 1 else 2, "supportStoreType" to p.i("supportStoreType"),
            "clubLogo" to club.s("clubLogo"), "clubName" to club.s("clubName"), "flagEmpty" to 0)
    }

    fun area(a: JsonObject): JsonObject {
        val s = st.store(a.l("storeId"))!!
        return obj("areaId" to a.s("areaId"), "areaName" to a.s("areaName"), "price" to a.list("prices").minOf { it.d("price") }.toString(),
            "storeName" to s.s("storeName"), "storeId" to s.l("storeId"), "clubId" to st.clubId,
            "emptyFlag" to if (st.lockers.any { it.l("areaId") == a.l("areaId") && it.s("memberId").isEmpty() }) 0 else 1)
    }

    fun locker(l: JsonObject): JsonObject {
        val a = st.lockerAreas.first { it.l("areaId") == l.l("areaId") }
        return area(a).put("lockerId" to l.s("lockerId"), "lockerNum" to l.s("lockerNum"), "emptyFlag" to 0)
    }

    fun memberLocker(ml: JsonObject): JsonObject {
        val l = st.lockers.first { it.l("lockerId") == ml.l("lockerId") }
        val a = st.lockerAreas.first { it.l("areaId") == l.l("areaId") }
        val start = parseDT(ml.s("start"))!!; val end = parseDT(ml.s("end"))!!
        val left = maxOf(0L, java.time.Duration.between(LocalDateTime.now(ZONE), end).toDays())
        return obj("memberLockerId" to ml.s("memberLockerId"), "memberOrderId" to ml.s("memberOrderId"), "lockerId" to l.s("lockerId"), "lockerNum" to l.s("lockerNum"),
            "areaId" to a.s("areaId"), "areaName" to a.s("areaName"), "storeName" to st.store(a.l("storeId"))!!.s("storeName"), "clubLogo" to club.s("clubLogo"),
            "startTime" to start.ms() / 1000, "endTime" to end.ms() / 1000, "lockerType" to ml.i("lockerType"), "lockerState" to if (left > 0) 1 else 2,
            "syCount" to left.toString(), "allCount" to java.time.Duration.between(start, end).toDays().toInt(), "isUse" to if (left > 0) 1 else 0, "flagEmpty" to 0)
    }

    fun shower(sh: JsonObject): JsonObject {
        val p = st.showers.first { it.l("showerId") == sh.l("showerId") }
        return obj("showerId" to sh.s("showerId"), "frequency" to sh.i("frequency"), "showerStatus" to if (sh.i("frequency") > 0) 1 else 2,
            "isUse" to if (sh.i("frequency") > 0) "1" else "0", "clubName" to club.s("clubName"), "clubLogo" to club.s("clubLogo"),
            "startTime" to sh.s("start"), "storeName" to st.store(p.l("storeId"))!!.s("storeName"), "flagEmpty" to 0)
    }

    /** FmOrderAllBean and MainOrderDetailBean share one shape. */
    fun order(o: JsonObject): JsonObject = o.deepCopy().apply { remove("memberId") }.put(
        "refundList" to emptyList<Any>(), "agreementText" to st.seed.get("agreement").asString, "flagEmpty" to 0)

    fun ad(a: JsonObject) = obj("id" to a.l("id"), "memberAdId" to a.s("id"), "adImage" to a.s("adImage"), "adName" to a.s("adName"), "adUrl" to a.s("adUrl"),
        "jumpType" to a.i("jumpType"), "activityId" to a.s("activityId"), "activityName" to a.s("activityName"), "skip" to a.i("skip"), "showtime" to a.i("showtime"), "emptyFlag" to 0)

    fun task(t: JsonObject) = obj("taskId" to t.l("taskId"), "taskName" to t.s("taskName"), "taskDescribe" to t.s("taskDescribe"), "actionType" to t.i("actionType"),
        "actionTypeLogo" to "", "bonusAmount" to t.d("bonusAmount"), "actionBonusCap" to t.i("actionBonusCap"), "actionCount" to t.i("actionCount"),
        "currentActionCount" to t.i("finishedCount"), "currentFinishedCount" to t.i("finishedCount"),
        "receiveStatus" to if (st.claimable(t) > 0) 1 else if (t.i("received") >= t.i("actionBonusCap")) 2 else 0,
        "finished" to if (st.claimable(t) > 0) 1 else if (t.i("finishedCount") >= t.i("actionBonusCap")) 2 else 0, "upperStatus" to if (t.i("finishedCount") >= t.i("actionBonusCap")) 1 else 0,
        "isRecommend" to if (t.i("finishedCount") == 0) 1 else 0, "taskGuideBookList" to listOf(t.s("taskDescribe")), "emptyFlag" to 0)

    fun medal(md: JsonObject, m: JsonObject) = obj("id" to md.s("medalId"), "medalId" to md.s("medalId"), "medalName" to md.s("medalName"), "medalPic" to md.s("medalPic"),
        "medalStatus" to if (md.b("owned")) "1" else "0", "medalCount" to if (md.b("owned")) "1" else "0", "finishRatio" to if (md.b("owned")) 1.0 else md.d("ratio"),
        "finishDate" to if (md.b("owned")) st.today.plusDays(md.l("finishOffset")).format(DAY) else "", "medalDescribe" to md.s("medalDescribe"),
        "brightImage" to md.s("medalPic"), "notBrightImage" to md.s("medalPic"), "own" to if (md.b("owned")) 1 else 0, "brightTime" to "",
        "finishProgress" to "${(md.d("ratio") * 100).toInt()}%", "memberPic" to m.s("avatar"))
}
