package club.backend

// In-memory state of the club server stand-in: catalogue from the seed, members, sessions, the SMS
// outbox, bookings, orders and the assets a paid order creates. Handlers (Routes) read and change
// it under its lock; tests read it and may mark an order paid (markPaid), which the server never
// does by itself.

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

val DT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
/** The club's clock: the app reads and writes server times in Asia/Shanghai (CSDateUtils), whatever the machine's zone. */
val ZONE: ZoneId = ZoneId.of("Asia/Shanghai")
fun LocalDateTime.ms(): Long = atZone(ZONE).toInstant().toEpochMilli()
fun LocalDateTime.fmt(): String = format(DT)
fun parseDT(s: String): LocalDateTime? = runCatching { LocalDateTime.parse(s.trim().take(19), DT) }.getOrNull()
    ?: runCatching { LocalDate.parse(s.trim().take(10), DAY).atStartOfDay() }.getOrNull()
fun parseDay(s: String): LocalDate? = runCatching { LocalDate.parse(s.take(10), DAY) }.getOrNull()
    ?: runCatching { LocalDate.parse(s.take(8), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull()

class ClubState(val seed: JsonObject) {
    var baseUrl = ""
    /** When true (the standalone main), codes are printed as they are sent. */
    @Volatile var echo = false
    /** When true (-Dclub.log=true), every request is printed. */
    @Volatile var verbose = System.getProperty("club.log") == "true"
    val today: LocalDate = LocalDate.now(ZONE)
    private var nextId = 100000L
    fun newId(): Long = synchronized(this) { ++nextId }

    // ---- catalogue -------------------------------------------------------------------------
    val club: JsonObject = seed.getAsJsonObject("club")
    val clubId = club.l("clubId")
    val stores = seed.list("stores")
    val coaches = seed.list("coaches")
    val courses = seed.list("courses")
    val templates = seed.list("groupLessons")
    val cards = seed.list("cards")
    val packages = seed.list("packages")
    val storedCards = seed.list("storedCards")
    val lockerAreas = seed.list("lockerAreas")
    val showers = seed.list("showers")
    val salesmen = seed.list("salesmen")
    val others = seed.list("others")
    val settings: JsonObject = seed.getAsJsonObject("paymentSettings")
    val setup: JsonObject = seed.getAsJsonObject("subscribeSetup")

    /** Group-class schedules for the coming days, from the templates' time slots. */
    val schedules = ArrayList<JsonObject>()
    /** Lockers by id: {lockerId, lockerNum, areaId, storeId, memberId (holder or "")}. */
    val lockers = ArrayList<JsonObject>()

    // ---- members and their things ----------------------------------------------------------
    val members = ArrayList<JsonObject>()
    val member: JsonObject get() = members.first()
    val memberCards = ArrayList<JsonObject>()
    val memberCourses = ArrayList<JsonObject>()
    val memberPackages = ArrayList<JsonObject>()
    val memberStoredCards = ArrayList<JsonObject>()
    val memberLockers = ArrayList<JsonObject>()
    val memberShowers = ArrayList<JsonObject>()
    val memberDeposits = ArrayList<JsonObject>()
    val bookings = ArrayList<JsonObject>()
    val orders = ArrayList<JsonObject>()
    val cardLogs = ArrayList<JsonObject>()
    val courseLogs = ArrayList<JsonObject>()
    val storedLogs = ArrayList<JsonObject>()
    val coinTasks = seed.list("coinTasks").map { it.deepCopy().put("received", 0) }.toMutableList()
    val coinLedger = ArrayList<JsonObject>()
    val messages = ArrayList<JsonObject>()
    val rewards = seed.list("rewards").map { it.deepCopy() }
    val feedback = ArrayList<JsonObject>()
    val shares = ArrayList<JsonObject>()

    // ---- auth --------------------------------------------------------------------------------
    class Sms(val phone: String, val code: String, val type: String, val time: LocalDateTime) { var used = false }
    class Session(val accountId: String, var expires: Long, val refresh: String)
    /** Every code sent, in order. */
    val outbox = CopyOnWriteArrayList<Sms>()
    val sessions = HashMap<String, Session>()
    val refreshTokens = HashMap<String, String>()
    /** Lifetime of an access token; tests may shorten it. */
    @Volatile var tokenSeconds = 12 * 3600L

    init {
        val m = seed.getAsJsonObject("member").deepCopy()
        members += m.put("memberId", m.s("memberId"), "accountId" to m.s("accountId"))
        // The other members can sign in too (their phones are in the seed); they own nothing but their bookings.
        for (o in others) members += obj("accountId" to o.s("memberId"), "memberId" to o.s("memberId"), "mobile" to o.s("mobile"), "name" to o.s("nickName"),
            "nickName" to o.s("nickName"), "avatar" to "", "sex" to o.i("sex"), "birthday" to "", "stature" to "", "weight" to "", "stores" to stores.map { it.l("storeId") }, "coins" to 0)
        var sid = 8000L
        val days = seed.get("scheduleDays")?.asInt ?: 7
        for (d in 0 until days) for (t in templates) for (slot in t.getAsJsonArray("slots")) {
            val a = slot.asJsonArray
            val date = today.plusDays(d.toLong())
            schedules += obj("id" to ++sid, "templateId" to t.l("templateId"), "date" to date.format(DAY),
                "startTime" to a[0].asString, "endTime" to a[1].asString, "booked" to 0)
        }
        // Seats the seed gives to other members are real bookings, so cancelling one frees a seat.
        for (s in schedules) template(s.l("templateId"))!!.strs("bookedBy").forEach { who ->
            bookings += obj("id" to newId(), "memberId" to who, "courseType" to 1, "scheduleId" to s.l("id"), "coachId" to template(s.l("templateId"))!!.l("coachId"),
                "courseName" to template(s.l("templateId"))!!.s("courseName"), "start" to scheduleStart(s).fmt(), "end" to scheduleEnd(s).fmt(), "status" to "booked",
                "storeId" to template(s.l("templateId"))!!.l("storeId"), "cancelTime" to template(s.l("templateId"))!!.i("cancelTime"), "roomName" to template(s.l("templateId"))!!.s("roomName"),
                "memberCoursePackageId" to "", "deductNum" to 0, "queueIndex" to 0, "createTime" to LocalDateTime.now(ZONE).fmt())
            s.put("booked", s.i("booked") + 1)
        }
        for (a in lockerAreas) a.strs("lockers").forEachIndexed { i, num ->
            lockers += obj("lockerId" to a.l("areaId") * 100 + i + 1, "lockerNum" to num, "areaId" to a.l("areaId"), "storeId" to a.l("storeId"), "memberId" to "")
        }
        val mid = m.s("memberId")
        val now = LocalDateTime.now(ZONE)
        for (c in seed.list("memberCards")) {
            val p = card(c.l("productId"))!!
            val start = today.plusDays(c.l("startOffset")).atStartOfDay()
            memberCards += newMemberCard(mid, p, c.l("memberCardId"), start).put("surplusLeaveDays", c.i("surplusLeaveDays"))
        }
        for (c in seed.list("memberCourses")) {
            val start = today.plusDays(c.l("startOffset")).atStartOfDay()
            memberCourses += obj("memberCourseId" to c.l("memberCourseId"), "memberId" to mid, "upId" to c.l("upId"), "frequency" to c.i("frequency"),
                "courseSum" to c.i("courseSum"), "give" to c.i("give"), "start" to start.fmt(), "end" to start.plusDays(c.l("validDays")).fmt(), "payment" to 0)
        }
        for (c in seed.list("memberPackages")) {
            val p = packages.first { it.l("id") == c.l("packageId") }
            val start = today.plusDays(c.l("startOffset")).atStartOfDay()
            memberPackages += obj("memberCoursePackageId" to c.l("memberCoursePackageId"), "memberId" to mid, "packageId" to p.l("id"),
                "frequency" to c.i("frequency"), "frequencySum" to p.i("subscribeNum"), "start" to start.fmt(), "end" to start.plusDays(p.l("validDays")).fmt())
        }
        for (c in seed.list("memberStoredCards")) {
            val start = today.plusDays(c.l("startOffset")).atStartOfDay()
            val p = storedCards.first { it.l("productId") == c.l("productId") }
            memberStoredCards += obj("memberValueCardId" to c.l("memberValueCardId"), "memberId" to mid, "productId" to p.l("productId"),
                "balance" to c.d("balance"), "start" to start.fmt(), "end" to start.plusDays(p.l("validDays")).fmt())
            storedLogs += obj("memberValueCardId" to c.l("memberValueCardId"), "kind" to "change", "type" to "2", "time" to start.fmt(), "up" to "+${p.d("faceValue")}", "sy" to "${p.d("faceValue")}")
            storedLogs += obj("memberValueCardId" to c.l("memberValueCardId"), "kind" to "use", "amount" to p.d("faceValue") - c.d("balance"), "balance" to c.d("balance"), "createTime" to start.plusDays(3).fmt(), "memberOrderId" to "")
        }
        for (d in seed.list("memberDeposits")) memberDeposits += d.deepCopy().put("memberId", mid, "storeId" to stores[0].s("storeId"), "storeName" to stores[0].s("storeName"),
            "createTime" to today.plusDays(d.l("createOffset")).atStartOfDay().fmt(), "usedTime" to if (d.has("usedOffset")) today.plusDays(d.l("usedOffset")).atStartOfDay().fmt() else "")
        for (msg in seed.list("messages")) messages += msg.deepCopy().put("appcMessageId", newId(), "memberId" to mid, "readStatus" to 0,
            "createTime" to now.plusHours(msg.l("offsetHours")).fmt())
        for (t in coinTasks) if (t.i("done") > 0) t.put("finishedCount", t.i("done"))
        coinLedger += obj("memberId" to mid, "direction" to 1, "transactionAmount" to m.d("coins"), "surplusAmount" to m.d("coins"), "taskName" to "Welcome coins", "updateTime" to now.minusDays(20).ms(), "taskId" to 0)
    }

    fun log(line: String) { if (verbose) println(line) }

    // ---- lookups -----------------------------------------------------------------------------
    fun store(id: Any?): JsonObject? = stores.firstOrNull { it.s("storeId") == id.toString() }
    fun storeOr(id: String, m: JsonObject?): JsonObject = store(id) ?: store(m?.strs("stores")?.firstOrNull()) ?: stores.first()
    fun coach(id: Any?): JsonObject? = coaches.firstOrNull { it.s("id") == id.toString() }
    fun course(upId: Any?): JsonObject? = courses.firstOrNull { it.s("upId") == upId.toString() }
    fun template(id: Any?): JsonObject? = templates.firstOrNull { it.s("templateId") == id.toString() }
    fun schedule(id: Any?): JsonObject? = schedules.firstOrNull { it.s("id") == id.toString() }
    fun card(id: Any?): JsonObject? = cards.firstOrNull { it.s("productId") == id.toString() }
    fun pkg(id: Any?): JsonObject? = packages.firstOrNull { it.s("id") == id.toString() || it.s("coursePackageId") == id.toString() || it.s("upperProdId") == id.toString() }
    fun order(id: Any?): JsonObject? = orders.firstOrNull { it.s("memberOrderId") == id.toString() }
    fun memberById(id: String): JsonObject? = members.firstOrNull { it.s("memberId") == id }
    fun mine(list: List<JsonObject>, m: JsonObject) = list.filter { it.s("memberId") == m.s("memberId") }

    // ---- SMS and tokens ------------------------------------------------------------------------
    /** Sends (records) a new 4-digit code for the phone; the previous one stops working. */
    fun sendCode(phone: String, type: String): String {
        val code = String.format("%04d", (Math.random() * 10000).toInt())
        outbox += Sms(phone, code, type, LocalDateTime.now(ZONE))
        if (echo) println("SMS to $phone ($type): $code")
        return code
    }

    /** The last code sent to the phone, or null: what the tests type in. */
    fun lastCode(phone: String): String? = outbox.lastOrNull { it.phone == phone }?.code

    /** True when [code] is the last unused code sent to the phone for [type] in the last 10 minutes; it is then used up. */
    fun useCode(phone: String, code: String, type: String): Boolean {
        val last = outbox.lastOrNull { it.phone == phone && it.type == type } ?: return false
        if (last.used || last.code != code || last.time.isBefore(LocalDateTime.now(ZONE).minusMinutes(10))) return false
        last.used = true
        return true
    }

    /** The member of a phone; a phone the club does not know yet becomes a new member. */
    fun memberForPhone(phone: String): JsonObject = members.firstOrNull { it.s("mobile") == phone } ?: run {
        val id = newId()
        obj("accountId" to id.toString(), "memberId" to id.toString(), "mobile" to phone, "name" to "", "nickName" to "Member ${phone.takeLast(4)}",
            "avatar" to "", "sex" to 0, "birthday" to "", "stature" to "", "weight" to "", "stores" to stores.map { it.l("storeId") }, "coins" to 0).also { members += it }
    }

    fun issueToken(m: JsonObject): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        sessions[access] = Session(m.s("accountId"), System.currentTimeMillis() + tokenSeconds * 1000, refresh)
        refreshTokens[refresh] = m.s("accountId")
        return obj("access_token" to access, "token_type" to "bearer", "refresh_token" to refresh, "expires_in" to tokenSeconds, "scope" to "member")
    }

    fun refresh(token: String): JsonObject? {
        val account = refreshTokens.remove(token) ?: return null
        sessions.entries.removeIf { it.value.refresh == token }
        return issueToken(members.first { it.s("accountId") == account })
    }

    fun memberForToken(token: String?): JsonObject? = synchronized(this) {
        val s = sessions[token ?: return null] ?: return null
        if (s.expires < System.currentTimeMillis()) return null
        members.firstOrNull { it.s("accountId") == s.accountId }
    }

    /** Makes every access token expire now (refresh tokens stay valid): for 401 tests. */
    fun expireTokens() = synchronized(this) { sessions.values.forEach { it.expires = 0 } }

    fun logout(token: String?) = synchronized(this) { sessions.remove(token)?.let { refreshTokens.remove(it.refresh) } }

    // ---- cards -----------------------------------------------------------------------------------
    fun newMemberCard(memberId: String, p: JsonObject, id: Long, start: LocalDateTime, openLater: Boolean = false): JsonObject {
        val end = start.plusDays(p.l("validDay"))
        return obj("memberCardId" to id, "memberId" to memberId, "productId" to p.l("productId"), "start" to start.fmt(), "end" to end.fmt(),
            "surplusTimes" to p.i("validTimes"), "surplusLeaveDays" to p.i("allowedLeave"), "leaveStart" to "", "leaveEnd" to "",
            "opened" to !openLater, "group" to com.google.gson.JsonArray(), "storeId" to p.l("storeId"))
    }

    /** A card counts at a store when it is opened, not expired and covers the store. */
    fun validCard(m: JsonObject, storeId: String, at: LocalDateTime = LocalDateTime.now(ZONE)): JsonObject? = mine(memberCards, m).firstOrNull { c ->
        val p = card(c.l("productId"))!!
        c.b("opened") && parseDT(c.s("end"))!!.isAfter(at) && !parseDT(c.s("start"))!!.isAfter(at) &&
            (p.i("supportStoreType") == 0 || p.s("storeId") == storeId) && (p.i("validTimes") == 0 || c.i("surplusTimes") > 0)
    }

    fun onLeave(m: JsonObject, at: LocalDateTime): JsonObject? = mine(memberCards, m).firstOrNull { c ->
        val s = parseDT(c.s("leaveStart")); val e = parseDT(c.s("leaveEnd"))
        s != null && e != null && !at.isBefore(s) && at.isBefore(e)
    }

    // ---- group classes ---------------------------------------------------------------------------
    fun scheduleStart(s: JsonObject): LocalDateTime = LocalDateTime.parse("${s.s("date")} ${s.s("startTime")}:00", DT)
    fun scheduleEnd(s: JsonObject): LocalDateTime = LocalDateTime.parse("${s.s("date")} ${s.s("endTime")}:00", DT)
    fun bookingOf(m: JsonObject, scheduleId: Long, vararg status: String) =
        mine(bookings, m).firstOrNull { it.l("scheduleId") == scheduleId && it.s("status") in status }
    fun queueOf(scheduleId: Long) = bookings.filter { it.l("scheduleId") == scheduleId && it.s("status") == "queued" }.sortedBy { it.i("queueIndex") }

    /** The member's status of a class: 2 over, 3 booked, 8 queued, 6 full (queue), 5 package needed, 0 bookable. */
    fun classStatus(s: JsonObject, m: JsonObject?): Int {
        val t = template(s.l("templateId"))!!
        return when {
            !scheduleStart(s).isAfter(LocalDateTime.now(ZONE)) -> 2
            m != null && bookingOf(m, s.l("id"), "booked", "confirmed") != null -> 3
            m != null && bookingOf(m, s.l("id"), "queued") != null -> 8
            s.i("booked") >= t.i("maxUserCount") -> 6
            t.i("subscribeType") == 2 -> 5
            else -> 0
        }
    }

    fun renumberQueue(scheduleId: Long) = queueOf(scheduleId).forEachIndexed { i, b -> b.put("queueIndex", i + 1) }

    /** Frees a seat; the first member in the queue takes it. */
    fun freeSeat(s: JsonObject) {
        s.put("booked", maxOf(0, s.i("booked") - 1))
        val first = queueOf(s.l("id")).firstOrNull() ?: return
        first.put("status", "booked", "queueIndex" to 0)
        s.put("booked", s.i("booked") + 1)
        renumberQueue(s.l("id"))
        messages += obj("appcMessageId" to newId(), "memberId" to first.s("memberId"), "messageType" to 1, "storeId" to first.l("storeId"),
            "topic" to "Queue", "content" to "A seat came free: you are booked for ${first.s("courseName")}.", "readStatus" to 0, "createTime" to LocalDateTime.now(ZONE).fmt())
    }

    fun returnDeduction(b: JsonObject) {
        b.s("memberCourseId").takeIf { it.isNotEmpty() }?.let { id ->
            memberCourses.firstOrNull { it.s("memberCourseId") == id }?.let {
                it.put("frequency", it.i("frequency") + 1)
                courseLog(it, "subscribe", "取消预约", "+1", parseDT(b.s("start"))!!)
            }
        }
        b.s("memberCoursePackageId").takeIf { it.isNotEmpty() }?.let { id ->
            memberPackages.firstOrNull { it.s("memberCoursePackageId") == id }?.let { it.put("frequency", it.i("frequency") + b.i("deductNum")) }
        }
    }

    /** A record of a member's private course (LessonUseBean): times as epoch-second strings, as the app reads them. */
    fun courseLog(mc: JsonObject, kind: String, type: String, change: String, at: LocalDateTime) {
        val secs = (System.currentTimeMillis() / 1000).toString()
        courseLogs += obj("memberCourseId" to mc.s("memberCourseId"), "kind" to kind, "subscribeType" to type, "subscribeTime" to secs, "subscribeContent" to change,
            "courseCount" to mc.i("frequency").toString(), "courseDate" to (at.ms() / 1000).toString(), "startTime" to at.fmt(), "hangStartTime" to "", "hangEndTime" to "",
            "updateType" to type, "updateTime" to secs, "updateContent" to change)
    }

    // ---- coins -----------------------------------------------------------------------------------
    /** Counts one action of a type towards its task. */
    fun coinAction(actionType: Int) {
        coinTasks.filter { it.i("actionType") == actionType }.forEach { t ->
            if (t.i("finishedCount") < t.i("actionBonusCap")) t.put("finishedCount", t.i("finishedCount") + 1)
        }
    }

    fun claimable(t: JsonObject) = t.i("finishedCount") - t.i("received")

    fun claim(m: JsonObject, t: JsonObject): Double {
        val n = claimable(t)
        if (n <= 0) return 0.0
        val amount = n * t.d("bonusAmount")
        t.put("received", t.i("finishedCount"))
        m.put("coins", m.d("coins") + amount)
        coinLedger += obj("memberId" to m.s("memberId"), "direction" to 1, "transactionAmount" to amount, "surplusAmount" to m.d("coins"),
            "taskName" to t.s("taskName"), "updateTime" to System.currentTimeMillis(), "taskId" to t.l("taskId"))
        return amount
    }

    // ---- orders ----------------------------------------------------------------------------------
    /**
     * Marks an unpaid order paid and gives the member what it bought. Only test code calls this:
     * the payment services are stand-ins, so nothing on the server side completes a payment.
     */
    fun markPaid(memberOrderId: Long, paymentType: Int = 1): JsonObject = synchronized(this) {
        val o = order(memberOrderId) ?: throw IllegalArgumentException("no order $memberOrderId")
        check(o.i("orderStatus") == 0) { "order $memberOrderId is not unpaid (orderStatus ${o.i("orderStatus")})" }
        settle(o, paymentType)
        o
    }

    /** Gives the member the asset of a paid order. */
    fun settle(o: JsonObject, paymentType: Int) {
        val now = LocalDateTime.now(ZONE)
        o.put("orderStatus", 1, "paymentTime" to now.fmt(), "paymentType" to paymentType, "paymentTypeStr" to payName(paymentType), "updateTime" to now.fmt())
        val mid = o.s("memberId")
        val n = maxOf(1, o.i("number"))
        when (o.i("type")) {
            1 -> card(o.l("productId"))?.let { p ->
                val later = o.i("openMethod") == 2
                val start = if (later) parseDT(o.s("openTime")) ?: now else now
                memberCards += newMemberCard(mid, p, newId(), start, later && start.isAfter(now)).put("orderId", o.l("memberOrderId"))
            }
            2 -> course(o.l("productId"))?.let { c ->
                val mc = obj("memberCourseId" to newId(), "memberId" to mid, "upId" to c.l("upId"), "frequency" to n, "courseSum" to n, "give" to 0,
                    "start" to now.fmt(), "end" to now.plusDays(c.l("courseValid") * n).fmt(), "payment" to o.d("actualAmount"), "orderId" to o.l("memberOrderId"))
                memberCourses += mc
                courseLog(mc, "update", "购买私教课", "+$n", parseDT(mc.s("end"))!!)
            }
            3 -> {
                val sh = memberShowers.firstOrNull { it.s("memberId") == mid && it.s("showerId") == o.s("productId") }
                    ?: obj("showerId" to o.l("productId"), "memberId" to mid, "frequency" to 0, "start" to now.fmt(), "logs" to com.google.gson.JsonArray()).also { memberShowers += it }
                sh.put("frequency", sh.i("frequency") + n)
                sh.getAsJsonArray("logs").add(obj("kind" to "update", "useTime" to now.fmt(), "upCount" to "+$n", "frequency" to "${sh.i("frequency")}", "storeName" to o.s("storeName")))
            }
            4 -> {
                val locker = lockers.first { it.s("lockerId") == o.s("lockerId") }
                val prev = memberLockers.firstOrNull { it.s("lockerId") == o.s("lockerId") && it.s("memberId") == mid && parseDT(it.s("end"))!!.isAfter(now) }
                val days = o.l("validDayNum") * n
                if (prev != null) prev.put("end", parseDT(prev.s("end"))!!.plusDays(days).fmt(), "memberOrderId" to o.l("memberOrderId"))
                else memberLockers += obj("memberLockerId" to newId(), "memberId" to mid, "lockerId" to locker.l("lockerId"), "memberOrderId" to o.l("memberOrderId"),
                    "start" to now.fmt(), "end" to now.plusDays(days).fmt(), "lockerType" to 1)
                locker.put("memberId", mid)
            }
            7 -> pkg(o.l("productId"))?.let { p ->
                memberPackages += obj("memberCoursePackageId" to newId(), "memberId" to mid, "packageId" to p.l("id"), "frequency" to p.i("subscribeNum") * n,
                    "frequencySum" to p.i("subscribeNum") * n, "start" to now.fmt(), "end" to now.plusDays(p.l("validDays")).fmt(), "orderId" to o.l("memberOrderId"))
            }
            8 -> storedCards.firstOrNull { it.s("productId") == o.s("productId") }?.let { p ->
                val id = newId()
                memberStoredCards += obj("memberValueCardId" to id, "memberId" to mid, "productId" to p.l("productId"), "balance" to p.d("faceValue") * n,
                    "start" to now.fmt(), "end" to now.plusDays(p.l("validDays")).fmt(), "orderId" to o.l("memberOrderId"))
                storedLogs += obj("memberValueCardId" to id, "kind" to "change", "type" to "2", "time" to now.fmt(), "up" to "+${p.d("faceValue") * n}", "sy" to "${p.d("faceValue") * n}")
            }
        }
        coinAction(4)
        messages += obj("appcMessageId" to newId(), "memberId" to mid, "messageType" to 1, "storeId" to o.l("storeId"), "topic" to "Payment",
            "content" to "Order ${o.s("memberOrderId")} (${o.s("name")}) is paid.", "readStatus" to 0, "createTime" to now.fmt())
    }

    fun payName(t: Int) = when (t) { 1, 7 -> "WeChat"; 8, 81 -> "Alipay"; 4 -> "Zero amount"; else -> "Online" }
}
