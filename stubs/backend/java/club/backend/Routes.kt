package club.backend

// The paths of the club's API, one entry each (path -> handler), answered from ClubState. Member
// API paths are relative to /member/; the rest (token, mall, physical test, config, OSS, H5) are
// answered by token(), outside() and oss().

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.ConcurrentHashMap

class Route(val auth: Boolean, val fn: (Req, JsonObject?) -> Any?)

class Routes(private val st: ClubState, private val server: ClubServer) {
    val table = HashMap<String, Route>()
    private val v = Views(st)
    /**
     * Uploaded objects are held only in this in-memory map, so they are lost when the process
     * ends, and the PUT path in oss() stores any body under any key without checking a request
     * signature; an OSS bucket keeps objects durably and refuses unsigned writes to a private
     * bucket.
     */
    private val files = ConcurrentHashMap<String, ByteArray>()

    private fun r(vararg paths: String, fn: Req.(JsonObject) -> Any?) {
        val route = Route(true) { q, m -> synchronized(st) { q.fn(m!!) } }
        paths.forEach { table[it] = route }
    }

    private fun open(vararg paths: String, fn: Req.(JsonObject?) -> Any?) {
        val route = Route(false) { q, m -> synchronized(st) { q.fn(m) } }
        paths.forEach { table[it] = route }
    }

    private fun <T> Req.page(list: List<T>, pageKey: String = "page", sizeKey: String = "rows", def: Int = 15): List<T> {
        val size = int(sizeKey, def).takeIf { it > 0 } ?: def
        val page = maxOf(1, int(pageKey, 1))
        return list.drop((page - 1) * size).take(size)
    }

    private fun Req.storeOf(m: JsonObject?) = st.storeOr(p("storeId"), m)
    private fun md5(s: String) = md5(s.toByteArray())
    private fun md5(b: ByteArray) = MessageDigest.getInstance("MD5").digest(b).joinToString("") { "%02x".format(it) }
    private fun now() = LocalDateTime.now(ZONE)
    private fun <T> T?.orFail(code: Int, msg: String): T = this ?: throw Fail(code, msg)

    // ---- the token endpoint (raw OAuth2 JSON, not the envelope) -----------------------------------
    fun token(q: Req): Reply = synchronized(st) {
        fun err(status: Int, error: String, text: String) = Reply(status, gson.toJson(obj("error" to error, "error_description" to text)))
        val phone = q.p("username")
        when (q.p("grant_type")) {
            "sms_code" -> if (st.useCode(phone, q.p("password"), "memberClientLogin")) Reply(200, gson.toJson(st.issueToken(st.memberForPhone(phone))))
                else err(400, "invalid_grant", "手机号或验证码错误")
            "none_code" -> if (q.p("client_id") == "debug_member_client" && q.p("password") == "NONE_CODE_CREDENTIAL" && phone.length == 11)
                Reply(200, gson.toJson(st.issueToken(st.memberForPhone(phone)))) else err(400, "invalid_grant", "手机号或验证码错误")
            "refresh_token" -> st.refresh(q.p("refresh_token"))?.let { Reply(200, gson.toJson(it)) } ?: err(400, "invalid_grant", "Invalid refresh token")
            "" -> err(400, "invalid_request", "缺少 grant_type")
            else -> err(400, "unsupported_grant_type", "不支持的登录方式")
        }
    }

    // ---- OSS bucket: PUT stores an object, GET returns it ---------------------------------------
    fun oss(method: String, key: String, body: ByteArray): Reply = when (method) {
        "PUT" -> { files[key] = body; st.log("OSS PUT $key (${body.size} bytes)"); Reply(200, ByteArray(0), headers = mapOf("ETag" to "\"${md5(body)}\"")) }
        "GET", "HEAD" -> files[key]?.let { Reply(200, it, "application/octet-stream", mapOf("ETag" to "\"${md5(it)}\"")) } ?: Reply(404, "no such object")
        else -> Reply(405, "")
    }

    // ---- hosts other than the member API: mall, partner mall, physical test, config, H5 -----------
    fun outside(q: Req): Reply = synchronized(st) {
        val path = q.path.trimStart('/')
        val m = st.memberForToken(q.token)
        fun ok(data: Any?) = Reply(200, ClubServer.envelope(200, "ok", data))
        when (path) {
            "app/member_conf.json" -> ok(st.seed.get("config"))
            "open/product/tag" -> ok(obj("name" to "Club shop", "icon" to "", "products" to st.seed.list("mallProducts").sortedByDescending { it.i("saleBill") }.take(q.int("count", 3))))
            "open/product/recommendList" -> ok(st.seed.list("mallProducts").sortedByDescending { it.i("saleBill") })
            "api/member/login/wifipix" -> {
                val who = st.members.firstOrNull { it.s("accountId") == q.p("uniqueId") }
                if (who == null || q.p("platform").isEmpty()) Reply(200, ClubServer.envelope(40100, "unknown member", null))
                else ok(md5("mall:" + who.s("accountId") + ":" + q.p("platform")))
            }
            "production/api/remotePay/prepay" -> {
                val sign = md5("token=${q.p("token")}&orderNo=${q.p("orderNo")}&appId=${q.p("appId")}")
                val known = st.members.any { md5("mall:" + it.s("accountId") + ":ldd2Login") == q.p("token") }
                val res = when {
                    !known -> obj("code" to "401", "msg" to "token invalid", "result" to null)
                    !sign.equals(q.p("sign"), true) -> obj("code" to "400", "msg" to "sign mismatch", "result" to null)
                    else -> obj("code" to "0", "msg" to "ok", "result" to payParams("mall" + q.p("orderNo")).put("errorCode" to ""))
                }
                Reply(200, gson.toJson(res))
            }
            "physicalTest/v1/getPhysicalTestData" -> {
                val list = st.seed.list("measurements")
                val t = list.firstOrNull { it.s("id") == q.p("testId") } ?: return Reply(200, ClubServer.envelope(40400, "no such test", null))
                ok(obj("synType" to q.p("type"), "url" to "", "date" to st.today.plusDays(t.l("dayOffset")).format(DAY), "score" to t.s("score"),
                    "bodyId" to t.s("id"), "scanId" to t.s("id"),
                    "scoreList" to list.map { obj("date" to st.today.plusDays(it.l("dayOffset")).atStartOfDay().ms(), "score" to it.s("score")) },
                    "list" to listOf("weight" to t.d("weight"), "smm" to t.d("smm"), "bfmPercent" to t.d("bfmPercent"), "bmi" to t.d("bmi"))
                        .map { (k, v) -> obj("name" to k, "value" to v.toString(), "type" to when (k) { "weight" -> "0"; "smm" -> "1"; "bmi" -> "2"; else -> "3" }) }))
            }
            else -> if (q.method == "GET") Reply(200, h5(path, q, m), "text/html;charset=utf-8") else Reply(404, "")
        }
    }

    /** A plain page for the H5 addresses (agreements, share pages, activity pages). */
    private fun h5(path: String, q: Req, m: JsonObject?): String {
        val title = when {
            path.contains("agreement") -> "User agreement"
            path.contains("privacyPolicy") -> "Privacy policy"
            path.contains("cionRule") -> "Coin rules"
            path.contains("qradmit") -> "Entry code"
            path.contains("sign.html") -> "Purchase contract"
            else -> path.substringBeforeLast('.').replace('/', ' ').trim().ifEmpty { "Club" }
        }
        val body = when {
            path.contains("agreement.html") -> "Terms of use of the ${st.club.s("clubName")} member app: bookings, cards and orders follow the club's rules."
            path.contains("privacyPolicy") -> "${st.club.s("clubName")} keeps your phone number, bookings and orders to run your membership and shares them with no one."
            path.contains("sign.html") -> st.seed.get("agreement").asString + (st.order(q.p("orderId"))?.let { " Order ${it.s("memberOrderId")}: ${it.s("name")}." } ?: "")
            path.contains("qradmit") -> "Entry code for member ${q.p("memberId")}: " + md5(q.p("memberId") + q.p("clubId") + LocalDate.now(ZONE)).take(12)
            else -> "${st.club.s("clubName")}${m?.let { " · " + it.s("nickName") } ?: ""}"
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$body</p></body></html>"
    }

    private fun payParams(prepay: String): JsonObject {
        val ts = (System.currentTimeMillis() / 1000).toString()
        val nonce = md5(prepay + ts).take(16)
        // The signature is the uppercase MD5 of appid, noncestr, package, prepayid and timestamp
        // only. WeChat Pay's APP signature also covers partnerid and appends the merchant API key
        // ("&key=...") to the string before hashing.
        return obj("appid" to "club-app", "partnerid" to "club-merchant", "prepayid" to prepay, "package" to "Sign=WXPay", "noncestr" to nonce,
            "timestamp" to ts, "sign" to md5("appid=club-app&noncestr=$nonce&package=Sign=WXPay&prepayid=$prepay&timestamp=$ts").uppercase())
    }

    init { account(); home(); coachesAndBookings(); groupClasses(); myLessons(); packages(); cards(); storedAndAssets(); lockers(); orders(); messagesAndCoins(); medalsAndActivities(); sportData() }

    // ================================================================================ account
    private fun account() {
        open("sms/getVerifyCodes") {
            val phone = p("phoneNumber")
            if (!Regex("1\\d{10}").matches(phone)) throw Fail(20001, "手机号格式不正确")
            val type = p("verifyType").ifEmpty { "memberClientLogin" }
            if (type == "memberAccountModify" && st.members.any { it.s("mobile") == phone }) throw Fail(20018, "该手机号已注册")
            st.sendCode(phone, type)
            "验证码已发送"
        }
        r("homepage/getCurrMemberInfo") { m ->
            val stores = m.strs("stores").mapNotNull { st.store(it) }
            obj("memberId" to m.s("memberId"), "accountId" to m.s("accountId"), "sex" to m.i("sex"), "mobile" to m.s("mobile"), "name" to m.s("name"),
                "nickName" to m.s("nickName"), "birthday" to m.s("birthday"), "avatar" to m.s("avatar"), "wechatNo" to "", "type" to 1, "bindStatus" to 0, "status" to "1",
                "stature" to m.s("stature"), "weight" to m.s("weight"), "clubId" to st.clubId.toString(), "storeId" to stores.first().s("storeId"),
                "supportStoreInfo" to stores.map { obj("storeId" to it.s("storeId"), "clubId" to st.clubId.toString(), "storeName" to it.s("storeName"),
                    "brandName" to st.club.s("clubName"), "storeAvatar" to it.s("storeAvatar")) })
        }
        r("account/loginOut") { st.logout(token); "ok" }
        r("homepage/signature") { m ->
            obj("accessKeyId" to "club-key", "secretkey" to md5("club-secret" + server.url), "bucketname" to "oss", "host" to server.url,
                "urlPrefix" to "${server.url}/oss", "fileDir" to "upload/", "filePrefix" to "m${m.s("memberId")}_")
        }
        r("homepage/myInfo") { m ->
            val lists = st.mine(st.bookings, m).groupBy { v.listType(it) }
            obj("memberId" to m.s("memberId"), "accountId" to m.s("accountId"), "avatar" to m.s("avatar"), "nickName" to m.s("nickName"), "sex" to m.i("sex"),
                "circleCoinNum" to m.d("coins"), "valueCardTotalBalance" to st.mine(st.memberStoredCards, m).sumOf { it.d("balance") },
                "memberCardNum" to st.mine(st.memberCards, m).count { parseDT(it.s("end"))!!.isAfter(now()) }.toString(),
                "privateCourseNum" to st.mine(st.memberCourses, m).sumOf { it.i("frequency") }.toString(),
                "waitClassNum" to (lists[2]?.size ?: 0), "waitConfirmClassNum" to (lists[3]?.size ?: 0),
                "waitOrderNum" to st.mine(st.orders, m).count { it.i("orderStatus") == 0 }.toString(),
                "showerNum" to st.mine(st.memberShowers, m).sumOf { it.i("frequency") }.toString(), "lockerNum" to st.mine(st.memberLockers, m).size,
                "assetCoursePackageNum" to st.mine(st.memberPackages, m).size, "myMedalList" to st.seed.list("medals").map { v.medal(it, m) })
        }
        r("homepage/getMemberInfoBymemberId") { m ->
            obj("memberPic" to m.s("avatar"), "memberName" to m.s("nickName"), "memberSex" to m.i("sex"), "memberBirthday" to (parseDay(m.s("birthday"))?.atStartOfDay()?.ms() ?: ""),
                "memberHeight" to m.s("stature").toDoubleOrNull()?.toInt(), "memberWeight" to m.s("weight").toDoubleOrNull()?.toInt(), "memberPhone" to m.s("mobile"))
        }
        r("homepage/updateMemberInfo") { m ->
            listOf("picUrl" to "avatar", "nickName" to "nickName", "birthday" to "birthday", "height" to "stature", "weight" to "weight")
                .forEach { (k, f) -> if (has(k)) m.put(f, p(k)) }
            if (has("sex")) m.put("sex", int("sex"))
            "ok"
        }
        r("account/mobileModify") { m ->
            val phone = p("newPhoneNumber")
            if (p("oldPhoneNumber").isNotEmpty() && p("oldPhoneNumber") != m.s("mobile")) throw Fail(20002, "原手机号不正确")
            if (st.members.any { it.s("mobile") == phone }) throw Fail(20018, "该手机号已注册")
            if (!st.useCode(phone, p("verifyCode"), "memberAccountModify")) throw Fail(20003, "验证码错误")
            m.put("mobile", phone)
            "ok"
        }
        r("homepage/feedback") { m ->
            if (p("content").isBlank()) throw Fail(40001, "请填写反馈内容")
            st.feedback += obj("memberId" to m.s("memberId"), "storeId" to p("storeId"), "type" to int("type"), "content" to p("content"), "picUrl" to p("picUrl"), "time" to now().fmt())
            "ok"
        }
        r("setting/getSettingList") {
            val keys = json?.getAsJsonArray("params")?.map { it.asString } ?: emptyList()
            keys.map { obj("id" to (json?.get("id")?.asString ?: ""), "parameter" to it, "paramValue" to st.settings.s(it).ifEmpty { "false" }) }
        }
        r("store/searchSubscribeSetup") { listOf(obj("subscribeTimeType" to when (st.setup.i("timeStep")) { 5 -> 0; 10 -> 1; 15 -> 2; 30 -> 3; 45 -> 4; else -> 5 })) }
        r("course/getSubscribeSetup") {
            obj("eliminateCourseWay" to 1, "confirmGroupcourseWay" to 1, "eliminateSwimCourseWay" to 1, "limitTime" to st.setup.s("limitTime"), "subscribeDay" to st.setup.i("subscribeDay"))
        }
        r("store/setting/gcourseLimiterInfo") { m ->
            obj("clubId" to st.clubId.toString(), "storeId" to storeOf(m).s("storeId"), "rateLimitEnable" to st.setup.i("rateLimitEnable"), "rateLimiterType" to 1,
                "rateLimiter" to st.setup.i("rateLimiter"), "subedRateLimiter" to cancelsThisWeek(m))
        }
    }

    private fun cancelsThisWeek(m: JsonObject): Int {
        val monday = LocalDate.now(ZONE).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay()
        return st.mine(st.bookings, m).count { it.i("courseType") == 1 && it.s("status") == "cancelled" && parseDT(it.s("cancelledAt"))?.isAfter(monday) == true }
    }

    // ================================================================================ home, stores
    private fun home() {
        r("homepage/home") { m ->
            val s = storeOf(m)
            val sid = s.l("storeId")
            val groups = st.schedules.filter { st.template(it.l("templateId"))!!.l("storeId") == sid && st.scheduleStart(it).isAfter(now()) }
                .sortedBy { st.scheduleStart(it) }.take(4).map { v.group(it, m) }
            val coaches = st.coaches.filter { it.l("storeId") == sid }
            val free = st.seed.list("freeCards").firstOrNull { it.l("storeId") == sid }
            obj("storeInfo" to v.store(s, this, m), "banners" to st.seed.list("ads").filter { it.s("place") == "banner" }.map { v.ad(it) }, "groups" to groups,
                "coachs" to coaches.filter { !it.b("swim") }.map { v.coach(it) }, "swimingCourse" to coaches.filter { it.b("swim") }.map { v.coach(it) },
                "coursePackage" to st.packages.filter { it.l("storeId") == sid }.map { v.pkg(it) },
                "freeCard" to if (st.validCard(m, s.s("storeId")) == null) 80100L else free?.l("experienceCardId") ?: 80101L,
                "coinNum" to m.d("coins").toLong().toString(), "activities" to storeActivities(sid))
        }
        r("store/myStoreList") { m -> m.strs("stores").mapNotNull { st.store(it) }.map { v.store(it, this, m) }.sortedBy { it.d("distance") } }
        r("club/getAllClubList") { m -> listOf(obj("clubId" to st.clubId.toString(), "clubName" to st.club.s("clubName"), "memberId" to m.s("memberId"), "codeEntrance" to st.club.b("codeEntrance"))) }
        r("store/getStoreListForClub") { m ->
            obj("clubName" to st.club.s("clubName"), "clubLogo" to st.club.s("clubLogo"), "clubDesc" to st.club.s("clubDesc"), "storeList" to st.stores.map { v.store(it, this, m) })
        }
        r("store/getStoreDetail") { m ->
            val s = st.store(p("storeId")).orFail(40004, "门店不存在")
            val sid = s.l("storeId")
            v.store(s, this, m).put("storeImg" to listOf(obj("imageUrl" to s.s("storeAvatar"), "imageName" to s.s("storeName"), "type" to "1", "emptryFlag" to 0)),
                "storeLatitude" to s.d("latitude"), "storeLongitude" to s.d("longitude"), "storeArea" to s.i("storeArea"), "storeDesc" to s.s("storeDesc"),
                "storeRunStatus" to s.i("runStatus"), "cardList" to st.cards.filter { it.l("storeId") == sid || it.i("supportStoreType") == 0 }.map { v.cardProduct(it, this) },
                "groupCourseList" to st.schedules.filter { st.template(it.l("templateId"))!!.l("storeId") == sid && st.scheduleStart(it).isAfter(now()) }.take(6).map { v.group(it, m) },
                "privateCourseList" to st.coaches.filter { it.l("storeId") == sid }.map { v.coach(it) })
        }
        r("homepage/getCurrMembersInStore") {
            val s = st.store(p("storeId")).orFail(40004, "门店不存在")
            val inside = st.others.take(s.i("inStore"))
            obj("count" to inside.size, "male" to inside.count { it.i("sex") == 1 }, "female" to inside.count { it.i("sex") == 2 },
                "memberInfoList" to inside.mapIndexed { i, o -> obj("name" to o.s("nickName"), "memberAvatar" to "", "sex" to o.i("sex"), "mobile" to o.s("mobile").take(3) + "****" + o.s("mobile").takeLast(4),
                    "memberId" to o.l("memberId"), "arriveTime" to now().minusMinutes(20L + 15 * i).ms()) })
        }
        r("store/getStoreInfoById") { m -> v.store(storeOf(m), null, m) }
        open("homepage/loadingAppAd") { st.seed.list("ads").filter { it.s("place") == "loading" }.map { v.ad(it) } }
        r("homepage/popUpAd") { st.seed.list("ads").filter { it.s("place") == "popup" }.map { v.ad(it) } }
        r("homepage/getStoreActivities") { m -> storeActivities(storeOf(m).l("storeId")) }
        r("freeCard/getSharedCardPage") { m ->
            val cards = st.seed.list("freeCards").map { f ->
                val s = st.store(f.l("storeId"))!!
                obj("experienceCardId" to f.l("experienceCardId"), "cardName" to f.s("cardName"), "clubLogo" to st.club.s("clubLogo"), "clubName" to st.club.s("clubName"),
                    "storeId" to s.l("storeId"), "storeName" to s.s("storeName"), "day" to f.i("day"), "price" to f.d("price"), "disc" to f.s("disc"), "isEmpty" to false)
            }
            val mineShares = st.shares.filter { it.s("memberId") == m.s("memberId") }
            obj("cardInfo" to cards, "activateLog" to mineShares.filter { it.has("phoneNum") }.map { obj("phoneNum" to it.s("phoneNum"), "activeTime" to it.l("activeTime"), "storeName" to it.s("storeName"), "emptyFlag" to 0) },
                "shareMemberInfo" to obj("shareCount" to mineShares.size, "sharerInfo" to listOf(obj("memberAvatar" to m.s("avatar"), "nickName" to m.s("nickName"), "sex" to m.i("sex")))))
        }
        open("freecard/generateSharePageInfo") {
            val who = st.memberById(p("memberId")).orFail(40004, "会员不存在")
            val f = st.seed.list("freeCards").firstOrNull { it.s("experienceCardId") == p("freeCardId") }.orFail(40004, "体验卡不存在")
            val s = st.store(f.l("storeId"))!!
            val code = st.newId()
            st.shares += obj("memberId" to who.s("memberId"), "shareCode" to code, "freeCardId" to f.l("experienceCardId"))
            obj("shareCode" to code, "shareFreecardId" to f.l("experienceCardId"), "clubLogo" to st.club.s("clubLogo"), "storeName" to s.s("storeName"),
                "memberAvatar" to who.s("avatar"), "nickName" to who.s("nickName"), "price" to f.d("price"), "validDay" to f.i("day"))
        }
        r("homepage/getOverlordCardStat") { m ->
            if (st.validCard(m, storeOf(m).s("storeId")) == null) "80100" else st.seed.list("freeCards").firstOrNull()?.s("experienceCardId") ?: "80101"
        }
    }

    private fun storeActivities(sid: Long) = st.seed.list("storeActivities").filter { it.l("storeId") == sid }.map {
        obj("activityId" to it.l("activityId"), "name" to it.s("name"), "coverImg" to it.s("coverImg"), "type" to it.i("type"), "detailType" to it.i("detailType"), "hrefUrl" to it.s("hrefUrl"))
    }

    // ================================================================================ coaches, private lessons
    private fun coachesAndBookings() {
        fun coachList(q: Req, m: JsonObject, swim: Boolean) = st.coaches.filter { it.l("storeId") == q.storeOf(m).l("storeId") && it.b("swim") == swim }.map { v.coach(it) }
        r("course/getRecommendCourse4Sub") { m -> page(coachList(this, m, int("courseType") == 4)) }
        r("course/getStoreCoachList") { m -> page(coachList(this, m, false)) }
        r("course/getStoreSwimmingCoachList") { m -> page(coachList(this, m, true)) }
        r("course/getCoachDetailById") { v.coach(st.coach(p("coachId")).orFail(40004, "教练不存在")) }
        r("course/getSwimCoachDetailById") {
            if (has("upId") || has("priceId")) v.lesson(st.courses.firstOrNull { it.s("upId") == p("upId") || it.s("priceId") == p("priceId") }.orFail(80029, "课程已下架"))
            else v.coach(st.coach(p("coachId")).orFail(40004, "教练不存在"))
        }
        r("course/getCourseListByCoachId") {
            val type = int("courseType", 1)
            page(st.courses.filter { it.s("coachId") == p("coachId") && (type == 1 || it.i("courseType") == type) }.map { v.lesson(it) }, def = 500)
        }
        r("course/getCourseDetailById") { v.lesson(st.courses.firstOrNull { it.s("upId") == p("upId") || it.s("priceId") == p("priceId") }.orFail(80029, "私教课已下架")) }
        r("course/getCourseOtherCoachList") {
            val c = st.course(p("courseId")) ?: st.memberCourses.firstOrNull { it.s("memberCourseId") == p("memberCourseId") }?.let { st.course(it.l("upId")) }
            val coach = st.coach(p("coachId")) ?: c?.let { st.coach(it.l("coachId")) }
            st.coaches.filter { coach != null && it.l("storeId") == coach.l("storeId") && it.b("swim") == coach.b("swim") }.map { v.coach(it) }
        }
        r("course/getSubscribeCourseListByMemberId") { m ->
            val type = int("courseType", 2)
            st.mine(st.memberCourses, m).filter { st.course(it.l("upId"))!!.i("courseType") == type && it.i("frequency") > 0 && parseDT(it.s("end"))!!.isAfter(now()) }
                .map { v.memberCourse(it) }
        }
        r("course/getMemberAppoCourseTimeList") { m ->
            val day = parseDay(p("appointmentTime")) ?: LocalDate.now(ZONE)
            val s = storeOf(m)
            val mc = st.memberCourses.firstOrNull { it.s("memberCourseId") == p("courseId") }
            val card = st.validCard(m, s.s("storeId"), day.atTime(12, 0))
            val leave = st.onLeave(m, day.atTime(12, 0))
            val status = when {
                leave != null -> 2
                card == null -> 3
                mc != null && !parseDT(mc.s("end"))!!.isAfter(day.atStartOfDay()) -> 4
                day.isAfter(LocalDate.now(ZONE).plusDays(st.setup.l("subscribeDay"))) -> 5
                mc != null && parseDT(mc.s("start"))!!.toLocalDate().isAfter(day) -> 6
                else -> 0
            }
            val busy = st.bookings.filter { (it.s("memberId") == m.s("memberId") || it.s("coachId") == p("coachId")) && it.s("status") in setOf("booked", "confirmed") && it.s("start").startsWith(day.format(DAY)) }
            val lastCard = st.mine(st.memberCards, m).maxByOrNull { it.s("end") }
            obj("courseStatus" to status, "timeList" to busy.map { obj("startTime" to it.s("start").substring(11), "endTime" to it.s("end").substring(11)) },
                "viladDate" to (lastCard?.s("end")?.take(10) ?: ""), "startDate" to (mc?.s("start")?.take(10) ?: ""),
                "hangStartTime" to (leave?.s("leaveStart") ?: ""), "hangEndTime" to (leave?.s("leaveEnd") ?: ""), "storePhone" to s.s("storePhone"))
        }
        r("course/checkGcourse4Queue") { m ->
            val (start, end) = timesOf(this)
            if (start != null && end != null && st.mine(st.bookings, m).any { it.s("status") == "queued" && overlaps(it, start, end) }) throw Fail(30013, "您在该时间段有排队中的团课")
            "ok"
        }
        r("course/subscribeCoachCourse") { m ->
            val mc = st.mine(st.memberCourses, m).firstOrNull { it.s("memberCourseId") == p("memberCourseId") }.orFail(80029, "私教课不存在")
            val c = st.course(mc.l("upId"))!!
            val coach = st.coach(p("coachId").ifEmpty { c.s("coachId") }).orFail(40004, "教练不存在")
            val start = parseDT(p("startTime")).orFail(40001, "开始时间不正确")
            val end = parseDT(p("endTime")) ?: start.plusMinutes(c.l("courseTime"))
            val s = st.store(coach.l("storeId"))!!
            when {
                !start.isAfter(now()) -> throw Fail(90028, "预约时间已过，请重新选择")
                mc.i("frequency") < maxOf(1, int("courseNum", 1)) -> throw Fail(90027, "剩余课时不足")
                !parseDT(mc.s("end"))!!.isAfter(start) -> throw Fail(90027, "课程已过期")
                st.onLeave(m, start) != null -> throw Fail(90005, "您在请假中，请取消请假后再预约")
                st.validCard(m, s.s("storeId"), start) == null -> throw Fail(80100, "请先购买会籍卡")
                st.bookings.any { (it.s("memberId") == m.s("memberId") || it.l("coachId") == coach.l("id")) && it.s("status") in setOf("booked", "confirmed") && overlaps(it, start, end) } ->
                    throw Fail(80003, "您选择的时间已有待上课程")
            }
            mc.put("frequency", mc.i("frequency") - maxOf(1, int("courseNum", 1)))
            val id = st.newId()
            st.bookings += obj("id" to id, "memberId" to m.s("memberId"), "courseType" to c.i("courseType"), "coachId" to coach.l("id"), "courseName" to c.s("courseName"),
                "start" to start.fmt(), "end" to end.fmt(), "status" to "booked", "storeId" to s.l("storeId"), "cancelTime" to 60, "memberCourseId" to mc.l("memberCourseId"),
                "roomName" to "", "createTime" to now().fmt())
            st.courseLog(mc, "subscribe", "预约私教", "-${maxOf(1, int("courseNum", 1))}", start)
            st.coinAction(9)
            id.toString()
        }
    }

    private fun overlaps(b: JsonObject, start: LocalDateTime, end: LocalDateTime) =
        parseDT(b.s("start"))!!.isBefore(end) && parseDT(b.s("end"))!!.isAfter(start)

    /** Start and end of a queue check: the schedule's, or the request's full or split times. */
    private fun timesOf(q: Req): Pair<LocalDateTime?, LocalDateTime?> {
        st.schedule(q.p("courseScheduleId"))?.let { return st.scheduleStart(it) to st.scheduleEnd(it) }
        fun t(k: String) = parseDT(q.p(k))?.takeIf { q.p(k).length > 10 } ?: parseDay(q.p("startDate"))?.let { d -> runCatching { LocalDateTime.parse("$d ${q.p(k).take(5)}:00", DT) }.getOrNull() }
        return t("startTime") to t("endTime")
    }

    // ================================================================================ group classes
    private fun groupClasses() {
        r("course/getUseCardCount") { m -> if (st.validCard(m, storeOf(m).s("storeId")) != null) 1 else 0 }
        r("course/getScheduleCourseDetail") { m -> v.group(st.schedule(p("id")).orFail(80007, "课程已下架"), m, detail = true) }
        r("course/getScheduleCourseList") { m ->
            val day = parseDay(p("searchDate")) ?: LocalDate.now(ZONE)
            val sid = storeOf(m).l("storeId")
            page(st.schedules.filter { it.s("date") == day.format(DAY) && st.template(it.l("templateId"))!!.l("storeId") == sid }.sortedBy { it.s("startTime") }.map { v.group(it, m) })
        }
        r("course/getCourseScheduleDateList") { m ->
            val from = parseDay(p("startTime")) ?: LocalDate.now(ZONE); val to = parseDay(p("endTime")) ?: from.plusDays(30)
            val sid = storeOf(m).l("storeId")
            st.schedules.filter { st.template(it.l("templateId"))!!.l("storeId") == sid }.map { it.s("date") }.distinct()
                .filter { d -> parseDay(d)!!.let { !it.isBefore(from) && !it.isAfter(to) } }
        }
        r("course/subscribeGroupCourse") { m -> bookGroup(this, m, queue = false) }
        r("course/gCourseSubscribe4Queue") { m -> bookGroup(this, m, queue = true) }
        r("course/cancelGcourse4QueueBySubscribeId") { m ->
            val b = st.mine(st.bookings, m).firstOrNull { it.s("id") == p("courseSubscribeId") && it.s("status") == "queued" }.orFail(40004, "排队记录不存在")
            b.put("status", "queueCancelled", "cancelledAt" to now().fmt())
            st.returnDeduction(b)
            st.renumberQueue(b.l("scheduleId"))
            "ok"
        }
        r("coursepackage/getCpkgListForSupportSubscribe") { m ->
            val s = st.schedule(p("courseScheduleId")).orFail(80007, "课程已下架")
            v.packagesFor(m, st.template(s.l("templateId"))!!).map { v.memberPkg(it) }
        }
    }

    private fun bookGroup(q: Req, m: JsonObject, queue: Boolean): Any {
        val s = st.schedule(q.p("courseScheduleId")).orFail(80007, "课程已下架")
        val t = st.template(s.l("templateId"))!!
        val store = st.store(t.l("storeId"))!!
        val start = st.scheduleStart(s); val end = st.scheduleEnd(s)
        val hang = obj("storePhone" to store.s("storePhone"), "hangStartTime" to "", "hangEndTime" to "", "currInQueueIndex" to 0)
        when {
            !start.isAfter(LocalDateTime.now(ZONE)) -> throw Fail(90028, "课程已开始，请重新选择")
            st.bookingOf(m, s.l("id"), "booked", "confirmed", "queued") != null -> throw Fail(80003, "您已预约或排队该课程")
            st.onLeave(m, start) != null -> throw Fail(90005, "您在请假中，请取消请假后再预约", st.onLeave(m, start)?.let { hang.deepCopy().put("hangStartTime" to it.s("leaveStart"), "hangEndTime" to it.s("leaveEnd")) })
            st.validCard(m, store.s("storeId"), start) == null -> if (queue) throw Fail(90014, "您的会籍卡在该日期无效", hang) else throw Fail(80100, "请先购买会籍卡")
            st.mine(st.bookings, m).any { it.s("status") in setOf("booked", "confirmed") && overlaps(it, start, end) } -> throw Fail(80003, "您选择的时间已有待上课程")
            !queue && s.i("booked") >= t.i("maxUserCount") -> throw Fail(90028, "课程已约满，请排队或选择其他课程")
            queue && s.i("booked") < t.i("maxUserCount") -> throw Fail(90028, "课程尚有空位，请直接预约")
        }
        var mp: JsonObject? = null
        if (t.i("subscribeType") == 2) {
            mp = v.packagesFor(m, t).firstOrNull { it.s("memberCoursePackageId") == q.p("memberCourseId") } ?: throw Fail(90027, "请选择可用的课程包")
            mp.put("frequency", mp.i("frequency") - st.pkg(mp.l("packageId"))!!.i("deductNum"))
        }
        val id = st.newId()
        val b = obj("id" to id, "memberId" to m.s("memberId"), "courseType" to 1, "scheduleId" to s.l("id"), "coachId" to t.l("coachId"), "courseName" to t.s("courseName"),
            "start" to start.fmt(), "end" to end.fmt(), "status" to if (queue) "queued" else "booked", "storeId" to store.l("storeId"), "cancelTime" to t.i("cancelTime"),
            "roomName" to t.s("roomName"), "memberCoursePackageId" to (mp?.s("memberCoursePackageId") ?: ""), "deductNum" to (mp?.let { st.pkg(it.l("packageId"))!!.i("deductNum") } ?: 0),
            "queueIndex" to if (queue) st.queueOf(s.l("id")).size + 1 else 0, "createTime" to LocalDateTime.now(ZONE).fmt())
        st.bookings += b
        if (queue) return hang.put("currInQueueIndex", b.i("queueIndex"))
        s.put("booked", s.i("booked") + 1)
        st.coinAction(6)
        return id.toString()
    }

    // ================================================================================ my bookings, my private lessons
    private fun myLessons() {
        r("course/getMemberSubscribeCourseList") { m ->
            val type = int("type", 2)
            val list = st.mine(st.bookings, m).filter { v.listType(it) == type }.sortedBy { it.s("start") }
            page(if (type == 2) list.map { v.booking(it) } else list.reversed().map { v.booking(it) }, def = 20)
        }
        r("course/getMemberSubscribeDateByMonth") { m ->
            // The days of the month with a booking ("07"): the calendar reads each as a day number.
            val prefix = "${p("searchYear")}-${p("searchMonth").padStart(2, '0')}"
            st.mine(st.bookings, m).filter { it.s("status") in setOf("booked", "confirmed", "queued") && it.s("start").startsWith(prefix) }.map { it.s("start").substring(8, 10) }.distinct().sorted()
        }
        r("course/getMemberSubscribeCourseListByDate") { m ->
            // The calendar sends the day as yyyyMMdd.
            val day = (parseDay(p("searchDate")) ?: runCatching { LocalDate.parse(p("searchDate"), java.time.format.DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull())?.format(DAY) ?: "-"
            page(st.mine(st.bookings, m).filter { it.s("start").startsWith(day) && it.s("status") in setOf("booked", "confirmed", "queued") }.sortedBy { it.s("start") }.map { v.booking(it) }, def = 20)
        }
        r("course/canelCourse") { m ->
            val b = st.mine(st.bookings, m).firstOrNull { it.s("id") == p("courseId") }.orFail(40004, "预约记录不存在")
            val start = parseDT(b.s("start"))!!
            when {
                b.s("status") == "queued" -> { b.put("status", "queueCancelled", "cancelledAt" to now().fmt()); st.returnDeduction(b); st.renumberQueue(b.l("scheduleId")); return@r "ok" }
                b.s("status") != "booked" -> throw Fail(90028, "该预约不能取消")
                !now().isBefore(start.minusMinutes(b.l("cancelTime"))) -> throw Fail(90029, "开课前${b.i("cancelTime")}分钟内不能取消")
                b.i("courseType") == 1 && st.setup.i("rateLimitEnable") == 1 && cancelsThisWeek(m) >= st.setup.i("rateLimiter") -> throw Fail(90030, "本周取消次数已用完，请联系门店")
            }
            b.put("status", "cancelled", "cancelledAt" to now().fmt())
            st.returnDeduction(b)
            st.schedule(b.s("scheduleId"))?.let { st.freeSeat(it) }
            "ok"
        }
        r("course/confirmCourse") { m ->
            val b = st.mine(st.bookings, m).firstOrNull { it.s("id") == p("courseId") }.orFail(40004, "预约记录不存在")
            when {
                b.s("status") == "confirmed" -> throw Fail(80038, "门店已确认该课程")
                b.s("status") != "booked" -> throw Fail(90028, "该预约不能确认")
                parseDT(b.s("start"))!!.isAfter(now()) -> throw Fail(90031, "课程尚未开始")
            }
            b.put("status", "confirmed", "confirmedAt" to now().fmt())
            "ok"
        }
        fun active(mc: JsonObject) = mc.i("frequency") > 0 && parseDT(mc.s("end"))!!.isAfter(now())
        r("course/getMemberCourseList") { m -> page(st.mine(st.memberCourses, m).filter { active(it) }.map { v.memberCourse(it) }, def = 20) }
        r("course/getMemberHistoryCourseList") { m -> page(st.mine(st.memberCourses, m).filter { !active(it) }.map { v.memberCourse(it) }, def = 20) }
        r("course/getMemberSubscribeCourseRecord") { m ->
            page(st.courseLogs.filter { it.s("memberCourseId") == p("courseId") && it.s("kind") == "subscribe" }.reversed().map { it.deepCopy().put("flagEmpty", 0) }, def = 20)
        }
        r("course/getMemberUpdateCourseRecord") {
            page(st.courseLogs.filter { it.s("memberCourseId") == p("courseId") && it.s("kind") == "update" }.reversed().map { it.deepCopy().put("flagEmpty", 0) }, def = 20)
        }
    }

    // ================================================================================ course packages
    private fun packages() {
        r("coursepackage/getRecommendCpkgListForPurchase") { m ->
            val sid = storeOf(m).l("storeId")
            val (rec, others) = st.packages.filter { it.l("storeId") == sid }.partition { p -> p.getAsJsonArray("supportCourses").any { it.asString == p("courseTemplateId") } }
            obj("recommend" to rec.map { v.pkg(it) }, "others" to others.map { v.pkg(it) })
        }
        r("coursepackage/getCpkgOnsalePageListByStoreId") { m -> page(st.packages.filter { it.l("storeId") == storeOf(m).l("storeId") }.map { v.pkg(it) }, "pageNum", "pageSize") }
        r("coursepackage/getDetailById") {
            val p = st.packages.firstOrNull { it.s("id") == p("coursePkgUpId") }.orFail(90027, "课程包已下架")
            v.pkg(p).put("supportCourseList", v.range(p))
        }
        r("coursepackage/getSupportCourseList") { v.range(st.packages.firstOrNull { it.s("coursePackageId") == p("coursePackageId") || it.s("id") == p("coursePackageId") }.orFail(90027, "课程包已下架")) }
        r("coursepackage/getMemberCpkgSptCourseList") { m -> v.range(st.pkg(myPkg(this, m).l("packageId"))!!) }
        r("coursepackage/addCoursePackageOrder") { m ->
            val pk = st.packages.firstOrNull { it.s("upperProdId") == p("productId") || it.s("coursePackageId") == p("coursePackageId") }.orFail(90027, "课程包已下架")
            if (has("price") && dbl("price") != pk.d("salePrice")) throw Fail(90027, "课程包信息已变更，请重新下单")
            val s = st.store(pk.l("storeId"))!!
            val o = newOrder(m, 7, 0, pk.s("upperProdId"), pk.s("name"), pk.d("salePrice"), pk.d("salePrice"), maxOf(1, int("number", 1)), s, this)
            o.put("coursePackageType" to pk.i("packageType"), "validDays" to pk.i("validDays"), "validDayNum" to pk.i("validDays"), "thumb" to pk.s("thumb"), "subscribeNum" to pk.i("subscribeNum"))
            obj("memberOrderId" to o.l("memberOrderId"))
        }
        r("coursepackage/getMemberCoursePackageListByAccountId") { m ->
            val history = any("resType", "type") == "2"
            st.mine(st.memberPackages, m).map { v.memberPkg(it) }.filter { (it.i("state") == 1) != history }
        }
        r("coursepackage/getMemberCpkgDetail") { m -> v.memberPkg(myPkg(this, m)) }
        r("coursepackage/getBalanceAmount") { m ->
            val mp = myPkg(this, m)
            v.range(st.pkg(mp.l("packageId"))!!).map { obj("courseName" to it.s("name"), "courseTypeName" to it.s("exerciseTypeName"), "imageUrl" to "", "frequency" to mp.i("frequency"), "frequencySum" to mp.i("frequencySum"), "flagEmpty" to 0) }
        }
        r("coursepackage/getAppointmentLogListOfCpkg") { m ->
            val mp = myPkg(this, m)
            val name = st.pkg(mp.l("packageId"))!!.s("name")
            st.mine(st.bookings, m).filter { it.s("memberCoursePackageId") == mp.s("memberCoursePackageId") }.sortedByDescending { it.s("createTime") }.map {
                obj("type" to when (it.s("status")) { "cancelled" -> 9; "queued" -> 12; "queueCancelled" -> 13; "queueFailed" -> 14; else -> 8 }, "time" to it.s("createTime"), "coursePackageName" to name, "up" to "-${it.i("deductNum")}",
                    "sy" to "${mp.i("frequency")}", "remarks" to it.s("courseName") + " " + it.s("start").take(16), "hangStartTime" to "", "hangEndTime" to "")
            }
        }
        r("coursepackage/getModifyLogListOfCpkg") { m ->
            val mp = myPkg(this, m)
            listOf(obj("type" to 1, "time" to mp.s("start"), "coursePackageName" to st.pkg(mp.l("packageId"))!!.s("name"), "up" to "+${mp.i("frequencySum")}",
                "sy" to "${mp.i("frequencySum")}", "modifFront" to "0", "modifAfter" to "${mp.i("frequencySum")}", "remarks" to "Purchase", "hangStartTime" to "", "hangEndTime" to ""))
        }
    }

    private fun myPkg(q: Req, m: JsonObject) = st.mine(st.memberPackages, m).firstOrNull { it.s("memberCoursePackageId") == q.p("memberCoursePackageId") }.orFail(40004, "课程包不存在")

    // ================================================================================ membership cards
    private fun cards() {
        r("memcard/getInfoById") { v.cardProduct(st.card(p("cardId")).orFail(80123, "会籍卡已下架"), this) }
        r("memcard/getOnsaleList") { m ->
            val sid = storeOf(m).l("storeId")
            val type = int("cardType")
            page(st.cards.filter { (it.l("storeId") == sid || it.i("supportStoreType") == 0) && (type <= 0 || it.i("cardType") == type) }.map { v.cardProduct(it, this) }, "pageNum", "pageSize")
        }
        fun current(c: JsonObject) = parseDT(c.s("end"))!!.isAfter(now())
        r("memcard/myList") { m -> st.mine(st.memberCards, m).filter { current(it) }.map { v.memberCard(it) } }
        r("memcard/myHistoryMemcardList") { m -> st.mine(st.memberCards, m).filter { !current(it) }.map { v.memberCard(it) } }
        r("memcard/myMemcardInfo") { m -> v.memberCard(myCard(m, p("memberMemcardId")), this) }
        r("memcard/getLeaveableMemcardList") { m ->
            st.mine(st.memberCards, m).filter { current(it) && st.card(it.l("productId"))!!.i("allowedLeave") > 0 }.map { v.memberCard(it) }
        }
        r("memcard/askForLeaveMemcard") { m ->
            val c = myCard(m, p("cardId"))
            val days = int("leaveDays")
            val start = java.time.Instant.ofEpochMilli(long("startTimes").takeIf { it > 0 } ?: System.currentTimeMillis()).atZone(ZONE).toLocalDate().atStartOfDay()
            when {
                days <= 0 -> throw Fail(40001, "请选择请假天数")
                parseDT(c.s("leaveEnd"))?.isAfter(now()) == true -> throw Fail(90005, "该卡正在请假中")
                days > c.i("surplusLeaveDays") -> throw Fail(90032, "可请假天数不足")
                start.toLocalDate().isBefore(LocalDate.now(ZONE)) -> throw Fail(40001, "请假开始日期不能早于今天")
            }
            c.put("leaveStart", start.fmt(), "leaveEnd" to start.plusDays(days.toLong()).fmt(), "surplusLeaveDays" to c.i("surplusLeaveDays") - days,
                "end" to parseDT(c.s("end"))!!.plusDays(days.toLong()).fmt())
            st.cardLogs += obj("memberCardId" to c.l("memberCardId"), "kind" to "leave", "startTime" to start.ms(), "endTime" to start.plusDays(days.toLong()).ms(),
                "leaveDays" to days, "surplusLeaveDays" to c.i("surplusLeaveDays"), "createTime" to System.currentTimeMillis(), "hangStartTime" to start.fmt(), "hangEndTime" to c.s("leaveEnd"))
            "ok"
        }
        r("memcard/cancelLeaveMemcard") { m ->
            val c = myCard(m, p("cardId"))
            val ls = parseDT(c.s("leaveStart")); val le = parseDT(c.s("leaveEnd"))
            if (ls == null || le == null || !le.isAfter(now())) throw Fail(90033, "该卡不在请假中")
            val from = if (ls.isAfter(now())) ls else LocalDate.now(ZONE).atStartOfDay()
            val unused = java.time.Duration.between(from, le).toDays()
            c.put("surplusLeaveDays", c.i("surplusLeaveDays") + unused.toInt(), "end" to parseDT(c.s("end"))!!.minusDays(unused).fmt(),
                "leaveStart" to "", "leaveEnd" to "")
            st.cardLogs.lastOrNull { it.l("memberCardId") == c.l("memberCardId") && it.s("kind") == "leave" }?.put("cancelLeaveTime", System.currentTimeMillis())
            "ok"
        }
        r("memcard/enterStoreLog", "memcard/askForLeaveLogByCardId", "memcard/myMemcardChangeLog") { m ->
            val c = myCard(m, p("memberMemcardId"))
            val kind = when { path.endsWith("enterStoreLog") -> "enter"; path.endsWith("askForLeaveLogByCardId") -> "leave"; else -> "change" }
            val logs = st.cardLogs.filter { it.l("memberCardId") == c.l("memberCardId") && it.s("kind") == kind }.reversed()
            page(if (kind == "change" && logs.isEmpty()) listOf(obj("changeType" to 1, "changeTimes" to "0", "changeDays" to "0", "surplus" to "", "modifAfter" to "{}",
                "time" to parseDT(c.s("start"))!!.ms(), "type" to "Opened", "storeName" to st.store(c.l("storeId"))?.s("storeName"), "memberName" to m.s("nickName"),
                "memberSex" to m.i("sex"), "memberMobile" to m.s("mobile"))) else logs, "currentPage", "pageSize", 20)
        }
        r("staff/getSaleManList") { m -> page(st.salesmen.filter { it.l("storeId") == storeOf(m).l("storeId") }.map { it.deepCopy().put("clubId", st.clubId, "emptyFlag" to 0) }, "currentPage", "pageSize") }
        r("memcard/groupCard/addMember") { m ->
            val c = myCard(m, p("memberMembercardId"))
            val group = c.getAsJsonArray("group")
            when {
                p("addMemberName").isBlank() -> throw Fail(40001, "请填写姓名")
                !Regex("1\\d{10}").matches(p("addMemberPhoneNo")) -> throw Fail(20001, "手机号格式不正确")
                group.size() + 1 >= st.card(c.l("productId"))!!.i("memberLimit") -> throw Fail(90034, "该卡成员已满")
                group.any { it.asJsonObject.s("groupMemberPhone") == p("addMemberPhoneNo") } || p("addMemberPhoneNo") == m.s("mobile") -> throw Fail(90035, "该成员已在卡中")
            }
            group.add(obj("groupMemberName" to p("addMemberName"), "groupMemberAvatar" to "", "groupMemberPhone" to p("addMemberPhoneNo"), "sex" to int("addMemberSex"), "memberId" to 0, "arriveTime" to 0))
            "ok"
        }
    }

    private fun myCard(m: JsonObject, id: String) = st.mine(st.memberCards, m).firstOrNull { it.s("memberCardId") == id }.orFail(40004, "会籍卡不存在")

    // ================================================================================ stored-value cards, assets
    private fun storedAndAssets() {
        r("valueCard/getOnSaleValueCardList") { m ->
            val sid = storeOf(m).l("storeId")
            page(st.storedCards.filter { it.l("storeId") == sid || it.i("supportStoreType") == 0 }.map { v.storedProduct(it) }, "pageNum", "pageSize")
        }
        r("valueCard/getValueCardInfoById") { v.storedProduct(st.storedCards.firstOrNull { it.s("productId") == p("productId") }.orFail(90027, "储值卡已下架")) }
        r("valueCard/useInstructions") { m ->
            val p = st.storedCards.first { it.l("productId") == myStored(this, m).l("productId") }
            obj("storeNames" to (if (p.i("supportStoreType") == 0) st.stores else listOf(st.store(p.l("storeId"))!!)).joinToString("、") { it.s("storeName") },
                "supportOrderTypes" to p.s("supportOrderTypes").split(",").first().toIntOrNull())
        }
        r("valueCard/getModifyLog") { m -> val c = myStored(this, m); st.storedLogs.filter { it.l("memberValueCardId") == c.l("memberValueCardId") && it.s("kind") == "change" }.reversed() }
        r("valueCard/getConsumeRecord") { m -> val c = myStored(this, m); st.storedLogs.filter { it.l("memberValueCardId") == c.l("memberValueCardId") && it.s("kind") == "use" }.reversed() }
        r("valueCard/getMyAsset") { m ->
            // The history board (type 2) lists what has ended or is used up; else what is current.
            val history = int("type") == 2
            val cards = st.mine(st.memberCards, m).filter { parseDT(it.s("end"))!!.isAfter(now()) != history }
            val courses = st.mine(st.memberCourses, m).filter { (it.i("frequency") > 0 && parseDT(it.s("end"))!!.isAfter(now())) != history }
            val (swim, coach) = courses.partition { st.course(it.l("upId"))!!.i("courseType") == 4 }
            val stored = st.mine(st.memberStoredCards, m).filter { (v.memberStored(it).i("state") == 1) != history }
            val lockers = st.mine(st.memberLockers, m).filter { parseDT(it.s("end"))!!.isAfter(now()) != history }
            val packs = st.mine(st.memberPackages, m).map { v.memberPkg(it) }.filter { (it.i("state") == 1) != history }
            val showers = st.mine(st.memberShowers, m).filter { (it.i("frequency") > 0) != history }
            // Deposits: the history board (type 2) lists the used (1) and refunded (3) ones.
            val deposits = st.mine(st.memberDeposits, m).filter { (it.i("usedStatus") == 1 || it.i("usedStatus") == 3) == (int("type") == 2) }
            obj("memCardNum" to cards.size, "courseNum" to coach.sumOf { it.i("frequency") }, "swimingNum" to swim.sumOf { it.i("frequency") },
                "valueCardTotalBalance" to stored.sumOf { it.d("balance") }, "lockerDays" to lockers.sumOf { maxOf(0L, java.time.Duration.between(now(), parseDT(it.s("end"))!!).toDays()) }.toInt(),
                "showerNum" to showers.sumOf { it.i("frequency") }, "coursePackageNum" to packs.size, "depositTotalAmount" to deposits.sumOf { it.d("amount") },
                "memCardList" to cards.map { v.memberCard(it) }, "courseList" to coach.map { v.memberCourse(it) }, "swimingList" to swim.map { v.memberCourse(it) },
                "valueCardList" to stored.map { v.memberStored(it) }, "coursePackageList" to packs, "showerList" to showers.map { v.shower(it) },
                "lockerList" to lockers.map { v.memberLocker(it) }, "depositList" to deposits)
        }
    }

    private fun myStored(q: Req, m: JsonObject) = st.mine(st.memberStoredCards, m).firstOrNull { it.s("memberValueCardId") == q.p("memberValueCardId") }.orFail(40004, "储值卡不存在")

    // ================================================================================ lockers, showers
    private fun lockers() {
        r("locker/getLockerAreaList") { m -> st.lockerAreas.filter { it.l("storeId") == storeOf(m).l("storeId") }.map { v.area(it) } }
        r("locker/getLockerListByAreaId") { st.lockers.filter { it.s("areaId") == p("areaId") && it.s("memberId").isEmpty() }.map { obj("lockerId" to it.s("lockerId"), "lockerNum" to it.s("lockerNum"), "emptyFlag" to 0) } }
        r("locker/getLockerInfo") { m ->
            st.lockerAreas.filter { it.l("storeId") == storeOf(m).l("storeId") }.flatMap { it.list("prices") }.minOfOrNull { it.d("price") }
        }
        r("locker/getLockerBuyInfo") { v.locker(st.lockers.firstOrNull { it.s("lockerId") == p("lockerId") }.orFail(80037, "储物柜已下架")) }
        r("locker/getLockerPriceList") { st.lockerAreas.firstOrNull { it.s("areaId") == p("areaId") }.orFail(80037, "储物柜已下架").list("prices") }
        r("locker/memberLockerIsValid") { m ->
            val ml = st.mine(st.memberLockers, m).firstOrNull { it.s("memberLockerId") == p("memberLockerId") }.orFail(40004, "储物柜不存在")
            val l = st.lockers.first { it.l("lockerId") == ml.l("lockerId") }
            if (l.s("memberId") != m.s("memberId")) throw Fail(80036, "该储物柜已被占用")
            "ok"
        }
        r("locker/getMemberLockerList") { m ->
            val history = any("stageCode", "type") == "2"
            st.mine(st.memberLockers, m).filter { parseDT(it.s("end"))!!.isAfter(now()) != history }.map { v.memberLocker(it) }
        }
        r("shower/getShowerInfo") { m ->
            val s = storeOf(m)
            val sh = st.showers.firstOrNull { it.l("storeId") == s.l("storeId") }.orFail(90027, "该门店未开通淋浴")
            obj("showerId" to sh.l("showerId"), "showerPrice" to sh.d("showerPrice"), "storeName" to s.s("storeName"), "clubName" to st.club.s("clubName"), "type" to 1, "emptyFlag" to 0)
        }
        r("shower/getMemberShowerList") { m -> st.mine(st.memberShowers, m).filter { it.i("frequency") > 0 }.map { v.shower(it) } }
        r("shower/getMemberHistoryShowerList") { m -> st.mine(st.memberShowers, m).filter { it.i("frequency") <= 0 }.map { v.shower(it) } }
        r("shower/getShowerUseLogList", "shower/getShowerUpdateLogList") { m ->
            val kind = if (path.endsWith("UseLogList")) "use" else "update"
            st.mine(st.memberShowers, m).filter { it.s("showerId") == p("showerId") }.flatMap { it.getAsJsonArray("logs").map { l -> l.asJsonObject } }
                .filter { it.s("kind") == kind }.reversed().map { it.deepCopy().put("flagEmpty", 0) }
        }
    }

    // ================================================================================ orders
    private fun newOrder(m: JsonObject, type: Int, detailType: Int, productId: String, name: String, price: Double, original: Double, number: Int, s: JsonObject, q: Req): JsonObject {
        val salesman = q.p("userId").takeIf { it.isNotEmpty() && it != "0" }?.let { id -> st.salesmen.firstOrNull { it.s("id") == id } ?: st.coach(id) ?: throw Fail(80040, "该销售已离职，请重新选择") }
        val t = now()
        val o = obj("memberOrderId" to st.newId(), "memberId" to m.s("memberId"), "type" to type, "productDetailType" to detailType, "orderStatus" to 0,
            "productId" to productId, "name" to name, "number" to number, "price" to price, "salePrice" to price, "originalPrice" to original.toString(),
            "actualAmount" to Math.round(price * number * 100) / 100.0, "promoteReduceAmount" to 0.0, "deductionAmount" to 0.0, "deductionOrderId" to "",
            "storeId" to s.s("storeId"), "storeName" to s.s("storeName"), "clubId" to st.clubId.toString(), "clubName" to st.club.s("clubName"), "address" to s.s("address"),
            "userId" to salesman?.s("id"), "userName" to salesman?.s("nickName"), "instructorName" to "", "source" to 3,
            "startTime" to t.fmt(), "updateTime" to t.fmt(), "paymentType" to 0, "paymentTypeStr" to "", "paymentTime" to "", "refundAmount" to 0.0, "refundTime" to "",
            "refundType" to 0, "favourableType" to 0, "giveAwayNum" to 0, "supportStoreType" to 0, "entranceTimes" to 0, "validDayNum" to 0, "surplusLeaveDays" to 0,
            "validTimes" to 0, "validDays" to 0, "thumb" to "", "courseDate" to "", "courseImg" to "", "productImg" to "", "areaName" to "", "lockerStartTime" to "",
            "lockerEndTime" to "", "openCardType" to 0, "openMethod" to 1, "openTime" to "", "openCardLimit" to 0, "contractSinged" to 0, "remarks" to q.p("remarks"),
            "supportStores" to emptyList<Any>(), "faceValue" to 0.0, "valueCardPayAmount" to 0.0, "depositTotalAmount" to 0.0, "memberMembercardLimit" to 1, "duration" to null)
        st.orders += o
        return o
    }

    private fun checkPrice(q: Req, expected: Double) {
        if (q.has("price") && Math.abs(q.dbl("price") - expected) > 0.001) throw Fail(80016, "商品信息已变更，请重新下单")
    }

    private fun orders() {
        r("productOrder/addOrder") { m ->
            val number = maxOf(1, int("number", 1))
            val s = st.store(p("storeId")) ?: storeOf(m)
            val o = when (int("type")) {
                1 -> {
                    val c = st.card(p("productId")).orFail(80123, "会籍卡已下架")
                    checkPrice(this, c.d("sellPrice"))
                    if (int("openMethod") == 2 && parseDT(p("openTime"))?.isBefore(LocalDate.now(ZONE).atStartOfDay()) == true) throw Fail(80008, "开卡日期不能早于今天")
                    newOrder(m, 1, c.i("cardType"), c.s("productId"), c.s("cardName"), c.d("sellPrice"), c.d("originalPrice"), 1, s, this).put(
                        "validDayNum" to c.i("validDay"), "validDays" to c.i("validDay"), "entranceTimes" to c.i("validTimes"), "validTimes" to c.i("validTimes"),
                        "surplusLeaveDays" to c.i("allowedLeave"), "supportStoreType" to c.i("supportStoreType"), "openCardType" to c.i("openCardType"),
                        "openCardLimit" to c.i("openCardLimit"), "openMethod" to int("openMethod", 1), "openTime" to p("openTime"), "memberMembercardLimit" to c.i("memberLimit"),
                        "supportStores" to v.cardProduct(c).get("supportStores"))
                }
                2 -> {
                    val c = st.courses.firstOrNull { it.s("upId") == p("productId") || it.s("priceId") == p("coursePriceId") }.orFail(80029, "私教课已下架")
                    checkPrice(this, c.d("price"))
                    if (number < c.i("startNum")) throw Fail(80008, "购买节数不能少于${c.i("startNum")}节")
                    val coach = st.coach(c.l("coachId"))!!
                    newOrder(m, 2, if (c.i("courseType") == 4) 11 else 5, c.s("upId"), c.s("courseName"), c.d("price"), c.d("price"), number, st.store(coach.l("storeId"))!!, this).put(
                        "instructorName" to coach.s("nickName"), "validDayNum" to c.i("courseValid") * number, "validDays" to c.i("courseValid") * number,
                        "duration" to c.s("courseTime"), "privateCourseType" to c.i("privateCourseType"))
                }
                3 -> {
                    val sh = st.showers.firstOrNull { it.s("showerId") == p("productId") }.orFail(90027, "淋浴已下架")
                    checkPrice(this, sh.d("showerPrice"))
                    newOrder(m, 3, 0, sh.s("showerId"), "淋浴", sh.d("showerPrice"), sh.d("showerPrice"), number, st.store(sh.l("storeId"))!!, this)
                }
                4 -> {
                    val l = st.lockers.firstOrNull { it.s("lockerId") == p("lockerId") }.orFail(80037, "储物柜已下架")
                    val area = st.lockerAreas.first { it.l("areaId") == l.l("areaId") }
                    val price = area.list("prices").firstOrNull { it.s("priceId") == p("productId") }.orFail(80037, "储物柜价格已下架")
                    if (l.s("memberId").isNotEmpty() && l.s("memberId") != m.s("memberId")) throw Fail(80036, "该储物柜已被占用")
                    checkPrice(this, price.d("price"))
                    newOrder(m, 4, 0, price.s("priceId"), l.s("lockerNum"), price.d("price"), price.d("price"), number, st.store(area.l("storeId"))!!, this).put(
                        "lockerId" to l.s("lockerId"), "areaName" to area.s("areaName"), "validDayNum" to price.i("validDay"), "validDays" to price.i("validDay") * number,
                                "reletOrderId" to p("reletOrderId"), "lockerStartTime" to LocalDate.now(ZONE).format(DAY), "lockerEndTime" to LocalDate.now(ZONE).plusDays(price.l("validDay") * number).format(DAY))
                }
                8 -> {
                    val c = st.storedCards.firstOrNull { it.s("productId") == p("productId") }.orFail(90027, "储值卡已下架")
                    checkPrice(this, c.d("sellPrice"))
                    newOrder(m, 8, 0, c.s("productId"), c.s("cardName"), c.d("sellPrice"), c.d("faceValue"), number, s, this).put(
                        "faceValue" to c.d("faceValue"), "validDayNum" to c.i("validDays"), "validDays" to c.i("validDays"), "supportStoreType" to c.i("supportStoreType"))
                }
                else -> throw Fail(90027, "不支持的订单类型")
            }
            obj("memberOrderId" to o.l("memberOrderId"))
        }
        open("productOrder/orderPay") {
            val o = st.order(p("memberOrderId")).orFail(40004, "订单不存在")
            expire(o)
            when (o.i("orderStatus")) {
                0 -> {}
                1 -> throw Fail(90027, "订单已支付")
                else -> throw Fail(80017, "订单已超时或已取消")
            }
            if (o.i("type") == 4 && st.lockers.firstOrNull { it.s("lockerId") == o.s("lockerId") }?.s("memberId")?.let { it.isNotEmpty() && it != o.s("memberId") } == true)
                throw Fail(80036, "该储物柜已被占用")
            val payType = int("payType")
            if (payType == 4) {
                if (o.d("actualAmount") != 0.0) throw Fail(90027, "订单金额不为零，请选择支付方式")
                st.settle(o, 4)
                return@open obj("statePayZero" to 1, "appPayRequest" to obj(), "bizData" to obj("ActualAmount" to 0.0))
            }
            val prepay = "pp" + md5(o.s("memberOrderId") + payType + System.nanoTime()).take(24)
            o.put("prepayId", prepay, "payTypeRequested" to payType)
            val pay = payParams(prepay).put("msgType" to "trade.precreate", "appScheme" to "club-pay", "minipath" to "pages/pay/index", "miniuser" to "club-mini",
                "signResult" to "app_id=club-app&biz_content=${o.s("memberOrderId")}&total_amount=${o.d("actualAmount")}&sign=" + md5(prepay))
            obj("statePayZero" to 0, "appPayRequest" to pay, "bizData" to obj("ActualAmount" to o.d("actualAmount")), "errorCode" to "")
        }
        r("productOrder/orderStatus") { m -> val o = myOrder(m, p("orderId")); expire(o); obj("orderStatus" to o.i("orderStatus")) }
        r("productOrder/cancelOrder") { m ->
            val o = myOrder(m, p("memberOrderId"))
            if (o.i("orderStatus") != 0) throw Fail(90027, "只有待付款订单可以取消")
            o.put("orderStatus", 6, "updateTime" to now().fmt())
            "ok"
        }
        r("memcard/getOrderList") { m ->
            st.mine(st.orders, m).onEach { expire(it) }.filter { o ->
                (!has("orderStatus") || when (int("orderStatus")) { 0 -> o.i("orderStatus") == 0; 1 -> o.i("orderStatus") == 1; 7 -> o.i("orderStatus") in setOf(7, 9); else -> o.i("orderStatus") == int("orderStatus") }) &&
                    (int("orderType") == 0 || filterCode(o) == int("orderType"))
            }.sortedByDescending { it.l("memberOrderId") }.map { v.order(it) }
        }
        r("memcard/getOrderDetail", "memcard/commission_detail", "course/getGroupCourseOrderDetail", "course/getCourseOrderDetail", "locker/getLockerOrderDetailByid",
            "shower/getShowerOrderDetailByid", "goods/getOrderDetail", "deposit/getDepositOrderDetail", "valueCard/getValueCardOrderDetail") { m ->
            val o = myOrder(m, any("memberOrderId", "orderId")); expire(o); v.order(o)
        }
        // 40021: the store has its buyers of this product type (1 card, 2 lesson, 4 locker, ...) sign an e-contract; 40022: none needed
        r("productOrder/getEContractstatus") { m -> if (p("type") in storeOf(m).strs("eContractTypes")) "40021" else "40022" }
        r("productOrder/getDivideAccountStatus") {
            if (st.settings.s("store.pay.unionpay.function_status") == "true") "ok" else throw Fail(90036, "门店未开通分账支付")
        }
        r("course/getAgreementText") { st.seed.get("agreement").asString }
        r("locker/getOrderLockerUseStatus") { m ->
            val o = myOrder(m, p("memberOrderId"))
            val l = st.lockers.firstOrNull { it.s("lockerId") == o.s("lockerId") } ?: return@r "2"
            if (l.s("memberId").isEmpty() || l.s("memberId") == m.s("memberId")) "0" else "1"
        }
    }

    /** The order list's type filter (0 all, 1 card, 9 stored card, 5 private, 11 swim, 8 package, 2 group, 3 shower, 4 locker, 7 goods, 10 deposit, 6 other). */
    private fun filterCode(o: JsonObject) = when (o.i("type")) {
        1 -> 1; 8 -> 9; 7 -> 8; 3 -> 3; 4 -> 4
        2 -> if (o.i("productDetailType") == 11) 11 else 5
        else -> 6
    }

    private fun myOrder(m: JsonObject, id: String) = st.mine(st.orders, m).firstOrNull { it.s("memberOrderId") == id }.orFail(40004, "订单不存在")

    /** Unpaid orders lapse after 30 minutes (orderStatus 3). */
    private fun expire(o: JsonObject) {
        if (o.i("orderStatus") == 0 && parseDT(o.s("startTime"))!!.plusMinutes(30).isBefore(now())) o.put("orderStatus", 3, "updateTime" to now().fmt())
    }

    // ================================================================================ messages, coins
    private fun messagesAndCoins() {
        r("account/getMessagesTypeList") { m ->
            st.mine(st.messages, m).groupBy { it.i("messageType") }.map { (type, list) ->
                val last = list.maxByOrNull { it.s("createTime") }!!
                obj("messageType" to type, "content" to last.s("content"), "createTime" to parseDT(last.s("createTime"))!!.ms(), "unReadNumer" to list.count { it.i("readStatus") == 0 },
                    "storeName" to st.store(last.l("storeId"))?.s("storeName"), "storeId" to last.l("storeId"), "flagEmpty" to 0)
            }.sortedBy { it.i("messageType") }
        }
        r("account/getMessagesListForType") { m ->
            page(st.mine(st.messages, m).filter { it.i("messageType") == int("messageType") && (p("storeId").isEmpty() || it.s("storeId") == p("storeId")) }
                .sortedByDescending { it.s("createTime") }.map {
                    it.deepCopy().put("createTimeTimestamp", (parseDT(it.s("createTime"))!!.ms() / 1000).toInt(), "storeName" to st.store(it.l("storeId"))?.s("storeName"),
                        "contentType" to 1, "accountId" to m.l("accountId"), "deleted" to 0, "flagEmpty" to 0)
                }, "pageNum", "pageSize")
        }
        r("account/readMessage") { m -> st.mine(st.messages, m).filter { it.i("messageType") == int("messageType") }.forEach { it.put("readStatus", 1, "readTime" to now().fmt()) }; "ok" }
        r("account/readAllMessage") { m -> st.mine(st.messages, m).filter { it.i("readStatus") == 0 }.onEach { it.put("readStatus", 1, "readTime" to now().fmt()) }.size }

        fun ledger(m: JsonObject) = st.coinLedger.filter { it.s("memberId") == m.s("memberId") }
        r("circleCoin/center") { m ->
            val yesterday = LocalDate.now(ZONE).minusDays(1)
            obj("coinNum" to m.d("coins"), "coinTotalIncome" to ledger(m).filter { it.i("direction") == 1 }.sumOf { it.d("transactionAmount") },
                "beforeDayIncode" to ledger(m).filter { it.i("direction") == 1 && java.time.Instant.ofEpochMilli(it.l("updateTime")).atZone(ZONE).toLocalDate() == yesterday }.sumOf { it.d("transactionAmount") },
                "taskList" to st.coinTasks.map { v.task(it) })
        }
        r("circleCoin/isReceivedCoinFor7Days") { m -> ledger(m).any { it.l("taskId") > 0 && it.l("updateTime") > System.currentTimeMillis() - 7 * 86400000L } }
        r("circleCoin/recommendCoinTask") { st.coinTasks.filter { it.i("finishedCount") < it.i("actionBonusCap") }.take(2).map { v.task(it) } }
        r("circleCoin/taskList") { st.coinTasks.map { v.task(it) } }
        r("circleCoin/packUpTask") { m ->
            val t = st.coinTasks.firstOrNull { it.s("taskId") == p("taskId") }.orFail(40004, "任务不存在")
            if (st.claimable(t) <= 0) throw Fail(90037, "暂无可领取的金币")
            st.claim(m, t).toLong().toString()
        }
        r("circleCoin/packUpAllTaskCoin") { m ->
            val total = st.coinTasks.sumOf { st.claim(m, it) }
            if (total <= 0) throw Fail(90037, "暂无可领取的金币")
            total.toLong().toString()
        }
        r("circleCoin/txnDetailList") { m -> ledger(m).sortedByDescending { it.l("updateTime") }.map { it.deepCopy().put("emptyFlag", 0) } }
        r("circleCoin/getReadyReceiveCoin4Finished") { st.coinTasks.sumOf { st.claimable(it) * it.d("bonusAmount") }.toLong().toString() }
        r("circleCoin/getReadyReceiveCoin4Unfinished") { st.coinTasks.sumOf { (it.i("actionBonusCap") - it.i("finishedCount")) * it.d("bonusAmount") }.toLong().toString() }
        r("memberCircleCoinTransaction/base/getCoinsExpired") { m -> obj("coin" to 0.0, "wallet" to m.d("coins")) }
        r("circleCoin/getAccountCoinTaskStateByActionType") {
            val t = st.coinTasks.firstOrNull { it.s("actionType") == p("actionType") }.orFail(40004, "任务不存在")
            v.task(t).put("finished", if (t.i("finishedCount") >= t.i("actionBonusCap")) 1 else 0)
        }
        r("thirdDock/accountManager") { m ->
            // the run reward: the outdoor-run coin task (actionType 11), finished while its coins wait to be collected
            val t = st.coinTasks.first { it.i("actionType") == 11 }
            listOf(obj("dataSource" to 0, "thirdGdAuth" to m.i("thirdGdAuth"), "authGdCoin" to 10, "finished" to (st.claimable(t) > 0), "mobile" to m.s("mobile"), "taskId" to t.s("taskId")))
        }
        r("thirdDock/unauthorizedGd") { m -> m.put("thirdGdAuth", 2); "ok" }
    }

    // ================================================================================ medals, activities, rankings
    private fun medalsAndActivities() {
        val acts = st.seed.list("activities")
        fun act(a: JsonObject): JsonObject {
            val s = st.today.plusDays(a.l("startOffset")); val e = st.today.plusDays(a.l("endOffset"))
            val status = if (LocalDate.now(ZONE).isBefore(s)) 1 else if (LocalDate.now(ZONE).isAfter(e)) 3 else 2
            val hm = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")   // the app parses these times with minutes
            val from = s.atStartOfDay().format(hm); val to = e.atTime(23, 59).format(hm)
            return obj("id" to a.s("id"), "title" to a.s("title"), "name" to a.s("name"), "coverPic" to a.s("coverPic"), "status" to status, "type" to a.i("type"),
                "startTime" to from, "endTime" to to, "entryStartTime" to from, "entryEndTime" to to, "statStartTime" to from,
                "statEndTime" to to, "entryNums" to (st.others.size + 1).toString(), "entryMaxNums" to a.s("entryMaxNums"), "peorNum" to (st.others.size + 1).toString(),
                "signUp" to "1", "endDays" to java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(ZONE), e).toString(), "prizeStatus" to 0, "prizeTime" to "", "prizePic" to "", "flagEmpty" to 0)
        }
        /** The day the member's distance first reached the activity's, or "" before. */
        fun brightDay(a: JsonObject, m: JsonObject): String {
            var km = 0.0
            val days = exercises(m).map { it.l("dayOffset") to it.d("distance") } + (if (m == st.member) st.seed.list("outdoorRuns").map { it.l("dayOffset") to it.d("km") } else emptyList())
            return days.sortedBy { it.first }.firstOrNull { km += it.second; km >= a.d("kmRankingMax") }?.let { st.today.plusDays(it.first).format(DAY) } ?: ""
        }
        fun actOf(q: Req) = acts.firstOrNull { it.s("id") == q.any("id", "activityId", "activityMedalId") } ?: acts.first()
        fun activityMedal(a: JsonObject, m: JsonObject) = obj("id" to a.s("id"), "brightRecordId" to a.s("id"), "medalName" to a.s("medalName"), "brightImage" to "", "notBrightImage" to "",
            "activityId" to a.s("id"), "activityName" to a.s("name"), "own" to if (kmOf(m) >= a.d("kmRankingMax")) 1 else 0, "flag" to 0, "finishProgress" to minOf(1.0, kmOf(m) / a.d("kmRankingMax")).toString(),
            "brightTime" to brightDay(a, m), "medalDescription" to "Run ${a.s("kmRankingMax")} km", "ownerNum" to "0", "rankNo" to rank(m, "distance").toString())
        // A medal earned and not yet announced comes once with flag 1; otherwise no data, and the app moves on.
        r("app/activityMedal/getMyLatestActivityMedal") { m ->
            acts.firstOrNull { a -> kmOf(m) >= a.d("kmRankingMax") && m.strs("announced").none { it == a.s("id") } }?.let { a ->
                m.put("announced", m.strs("announced") + a.s("id"))
                activityMedal(a, m).put("flag", 1)
            }
        }
        r("app/activity/activity_count") { obj("count" to acts.size, "title" to acts.first().s("title"), "activityId" to acts.first().s("id")) }
        r("app/activity/list_count") { val l = acts.map { act(it) }; obj("hotCount" to l.count { it.i("status") == 2 }, "comingCount" to l.count { it.i("status") == 1 }, "pastCount" to l.count { it.i("status") == 3 }) }
        r("app/activity/list") { page(acts.map { act(it) }, "pageNum", "pageSize", 1000) }
        r("app/activity/app_info") {
            val a = actOf(this); val x = act(a)
            obj("id" to a.s("id"), "title" to a.s("title"), "coverPic" to a.s("coverPic"), "rankingHeadImg" to "", "rankingPic" to "", "kmRankingMax" to a.s("kmRankingMax"),
                "statStartTime" to x.s("statStartTime"), "statEndTime" to x.s("statEndTime"), "viewRange" to a.i("viewRange"), "activityShare" to obj("title" to a.s("title"), "subTitle" to a.s("name"), "coverPic" to a.s("coverPic")))
        }
        r("app/activity/getActivityClubList") {
            obj("clubList" to listOf(obj("clubName" to st.club.s("clubName"), "clubId" to st.clubId.toString(), "isSelected" to true)),
                "storeList" to st.stores.map { obj("storeName" to it.s("storeName"), "storeId" to it.s("storeId"), "isSelected" to false) })
        }
        r("app/activity/getMemberRanking") { m -> runner(m, rank(m, "distance"), kmOf(m)).put("mileage", kmOf(m)) }
        r("app/activity/getMemberRankingAll") { m ->
            val all = (st.others.map { it to it.d("distance") } + (m to kmOf(m))).sortedByDescending { it.second }
            val size = int("pageSize", 20).coerceAtLeast(1)
            all.mapIndexed { i, (who, km) -> runner(who, i + 1, km) }.drop((maxOf(1, int("pageNum", 1)) - 1) * size).take(size)
        }
        r("app/activityMedal/getMyActivityRewards") { m -> st.rewards.filter { int("status") == -1 || it.i("status") == int("status") }.map { it.deepCopy().put("createTime", st.today.plusDays(it.l("offsetDays")).format(DAY), "mobile" to m.s("mobile"), "flagEmpty" to 0) } }
        r("app/activityMedal/getActivityRewardStore") {
            val rw = st.rewards.firstOrNull { it.s("id") == p("id") }.orFail(40004, "奖品不存在")
            val s = st.store(rw.l("storeId"))!!
            obj("storeId" to s.s("storeId"), "storeName" to s.s("storeName"), "address" to s.s("address"), "latitude" to s.s("latitude"), "longitude" to s.s("longitude"))
        }
        r("app/activityMedal/receiveActivityReward") {
            val ids = json?.getAsJsonArray("idList")?.map { it.asString } ?: emptyList()
            val chosen = st.rewards.filter { it.i("status") == 0 && (json?.get("flag")?.asInt ?: 0) != 0 || it.s("id") in ids || it.s("rewardId") in ids }
            if (chosen.none { it.i("status") == 0 }) throw Fail(90038, "没有可领取的奖品")
            chosen.forEach { it.put("status", 1, "storeId" to (json?.get("storeId")?.asString ?: it.s("storeId"))) }
            "ok"
        }
        fun badges(m: JsonObject): JsonObject {
            val medals = st.seed.list("medals").map { v.medal(it, m) }
            val am = acts.map { activityMedal(it, m) }
            return obj("memberPic" to m.s("avatar"), "allMedalCount" to medals.size, "finshMedalCount" to medals.count { it.i("own") == 1 }, "medalCount" to medals.count { it.i("own") == 1 },
                "memberId" to m.s("memberId"), "brightActivityMedalNum" to am.count { it.i("own") == 1 }, "totalActivityMedalNum" to am.size, "ownerNum" to am.count { it.i("own") == 1 },
                "rankNo" to rank(m, "distance"), "medalDescription" to acts.first().s("title"), "medalList" to medals, "activityMedalList" to am)
        }
        r("medal/getMemberMedalInfo") { m -> badges(m) }
        r("app/activityMedal/getMyMedalDetailInfo") { m -> badges(m) }
        r("medal/getMedalDetailByMedalId") { m ->
            val md = st.seed.list("medals").firstOrNull { it.s("medalId") == p("medalId") }.orFail(40004, "勋章不存在")
            val x = v.medal(md, m)
            // the medal dialog reads finishDate as Unix seconds and allTime as a number of seconds
            val secs = if (md.b("owned")) st.today.plusDays(md.l("finishOffset")).atStartOfDay(ZONE).toEpochSecond().toString() else ""
            listOf(obj("emptyFlag" to 0, "type" to int("type"), "medalId" to md.s("medalId"), "medalName" to md.s("medalName"), "medalPic" to md.s("medalPic"), "backPic" to md.s("backPic"),
                "medalCount" to x.s("medalCount"), "medalDescribe" to md.s("medalDescribe"),
                "finishDate" to secs, "finishDateText" to x.s("finishDate"),
                "finishRatio" to x.d("finishRatio"), "clubId" to st.clubId.toString(), "clubName" to st.club.s("clubName"), "memberMedalId" to md.s("medalId"), "completeLogId" to md.s("medalId"),
                "medalBackList" to if (md.b("owned")) listOf(obj("pace" to "", "finishDate" to secs, "allTime" to "0", "memberMedalId" to md.s("medalId"))) else emptyList()))
        }
        r("medal/getMedalShareInfo") { m ->
            val md = st.seed.list("medals").firstOrNull { it.s("medalId") == p("memberMedalId") }.orFail(40004, "勋章不存在")
            obj("medalPic" to md.s("medalPic"), "medalName" to md.s("medalName"), "clubLogo" to st.club.s("clubLogo"), "clubName" to st.club.s("clubName"), "memberName" to m.s("nickName"),
                "memberPic" to m.s("avatar"), "finishDate" to if (md.b("owned")) (st.today.plusDays(md.l("finishOffset")).atStartOfDay().ms() / 1000).toString() else "", "storeName" to storeOf(m).s("storeName"),
                "allTime" to exercises(m).sumOf { it.i("minutes") * 60 }, "distance" to Math.round(kmOf(m) * 1000), "conditionNumber" to 1)
        }
        r("app/activityMedal/shareActivityMedal") { m ->
            val a = actOf(this)
            obj("activityName" to a.s("name"), "activityTitle" to a.s("title"), "avatar" to m.s("avatar"), "nickName" to m.s("nickName"), "brightImage" to "", "brightTime" to brightDay(a, m),
                "rankNo" to rank(m, "distance"), "totalTime" to exercises(m).sumOf { it.i("minutes") * 60 }, "finishKilometer" to Math.round(kmOf(m) * 1000), "enrollTime" to act(a).s("startTime"),
                "medalName" to a.s("medalName"), "clubName" to st.club.s("clubName"))
        }
    }

    private fun runner(who: JsonObject, rank: Int, km: Double) = obj("flagEmpty" to 0, "mileage" to "%.1f".format(km), "memberName" to who.s("nickName"), "memberNickName" to who.s("nickName"),
        "memberAvatar" to who.s("avatar"), "memberSex" to who.s("sex"), "rankNum" to rank.toString(), "accountId" to who.s("accountId"), "memberSignNum" to (st.others.size + 1).toString(), "regdate" to "")

    // ================================================================================ sport data
    private fun exercises(m: JsonObject) = if (m == st.member) st.seed.list("exercises") else emptyList()
    private fun kmOf(m: JsonObject) = exercises(m).sumOf { it.d("distance") } + (if (m == st.member) st.seed.list("outdoorRuns").sumOf { it.d("km") } else 0.0)
    private fun calorieOf(m: JsonObject) = exercises(m).sumOf { it.d("calorie") }
    private fun arrivals(m: JsonObject) = exercises(m).map { it.l("dayOffset") }.distinct().size
    /** Rank of the member among the seeded peers: 1 = best. */
    private fun rank(m: JsonObject, what: String): Int {
        val mine = when (what) { "calorie" -> calorieOf(m); "arrive" -> arrivals(m).toDouble(); else -> kmOf(m) }
        return st.others.count { it.d(what) > mine } + 1
    }

    private fun sportData() {
        fun day(e: JsonObject) = st.today.plusDays(e.l("dayOffset"))
        /** Distances in whole metres and speeds (km/h) to two places, as the server rounds them. */
        fun metres(km: Double) = Math.round(km * 1000)
        fun oyx(e: JsonObject) = obj("calorie" to e.i("calorie"), "distance" to metres(e.d("distance")), "duration" to e.l("minutes") * 60, "exerciseTime" to day(e).format(DAY) + " " + e.s("startTime"),
            "pace" to if (e.d("distance") > 0) (e.d("minutes") * 60 / e.d("distance")).toInt() else 0, "speed" to if (e.d("minutes") > 0) Math.round(e.d("distance") / (e.d("minutes") / 60.0) * 100) / 100.0 else 0.0,
            "startTime" to e.s("startTime"), "endTime" to java.time.LocalTime.parse(e.s("startTime")).plusMinutes(e.l("minutes")).toString(), "times" to 1,
            "className" to e.s("className"), "fat" to (e.d("calorie") / 7.7).toFloat(), "avatar" to "", "nickName" to "", "flag_empty" to 0)
        /** The app slices dateIndex by dateType: 1 a day (yyyyMMdd), 2 a week from Monday (yyyyMMddyyyyMMdd), 3 a month (yyyyMM). */
        val BASIC = java.time.format.DateTimeFormatter.BASIC_ISO_DATE
        fun period(d: LocalDate, t: Int) = when (t) { 2 -> d.with(DayOfWeek.MONDAY).let { it.format(BASIC) + it.plusDays(6).format(BASIC) }; 3 -> d.format(BASIC).take(6); else -> d.format(BASIC) }
        val MD = java.time.format.DateTimeFormatter.ofPattern("MM/dd")
        /** A bucket's first and last day: the coach and group charts read them as yyyyMMdd (startDate, endDate) and label a week's bar "sDate-eDate". */
        fun Req.grouped(list: List<JsonObject>) = list.groupBy { period(day(it), int("dateType", 1)) }.toSortedMap(reverseOrder()).map { (k, es) -> val d = day(es.first())
            val (a, b) = when (int("dateType", 1)) { 2 -> d.with(DayOfWeek.MONDAY) to d.with(DayOfWeek.SUNDAY); 3 -> d.withDayOfMonth(1) to d.withDayOfMonth(d.lengthOfMonth()); else -> d to d }
            obj("dateIndex" to k, "list" to es.map { oyx(it) }, "totalDistance" to metres(es.sumOf { it.d("distance") }), "totalDuration" to es.sumOf { it.i("minutes") * 60 },
                "totalcalorie" to es.sumOf { it.i("calorie") }, "sDate" to a.format(MD), "eDate" to b.format(MD), "curriculumCount" to es.size, "fat" to (es.sumOf { it.d("calorie") } / 7.7).toFloat(),
                "regdate" to d.format(DAY), "date" to d.format(DAY), "startDate" to a.format(BASIC), "endDate" to b.format(BASIC), "flag_empty" to 0)
        }
        fun of(m: JsonObject, vararg types: String) = exercises(m).filter { it.s("type") in types }
        r("dataAnalysis/aerobicExerciseList") { m -> page(grouped(of(m, "aerobic")), "pageNum", "pageSize", 200) }
        r("dataAnalysis/swimmingCoachExerciseList") { m -> page(grouped(of(m, "swim")), "pageNum", "pageSize", 1000) }
        r("dataAnalysis/coachExerciseList") { m -> page(grouped(of(m, "private")), "pageNum", "pageSize", 1000) }
        r("dataAnalysis/curriculumExerciseList") { m -> page(grouped(of(m, "group")), "pageNum", "pageSize", 1000) }
        r("dataAnalysis/overview") { m ->
            val todays = exercises(m).filter { day(it) == LocalDate.now(ZONE) }
            val last = st.seed.list("measurements").takeIf { m == st.member }?.maxByOrNull { it.l("dayOffset") }
            fun sumT(t: String) = todays.filter { it.s("type") == t }.size.toString()
            obj("totalDuration" to exercises(m).sumOf { it.i("minutes") * 60 }.toString(), "totalCalorie" to calorieOf(m).toInt().toString(), "totalTimes" to exercises(m).size.toString(),
                "memberId" to m.s("memberId"), "thirdGdAuth" to m.i("thirdGdAuth"), "authGdCoin" to 10,
                "currentMonthRanking" to obj("calorieInfo" to obj("rankingNo" to rank(m, "calorie").toString(), "achievement" to calorieOf(m).toInt().toString()),
                    "distanceInfo" to obj("rankingNo" to rank(m, "distance").toString(), "achievement" to "%.0f".format(kmOf(m) * 1000)),
                    "arriveStoreInfo" to obj("rankingNo" to rank(m, "arrive").toString(), "achievement" to arrivals(m).toString()),
                    "storeName" to storeOf(m).s("storeName"), "storeId" to storeOf(m).s("storeId"), "rankingNo" to rank(m, "calorie").toString(), "achievement" to calorieOf(m).toInt().toString()),
                "measurementInfo" to last?.let { obj("dateTime" to day(it).format(DAY), "smm" to it.s("smm"), "bfmPercent" to it.s("bfmPercent"), "weight" to it.s("weight"), "bmi" to it.s("bmi")) },
                "todayExerciseInfo" to obj("todayPrivateCourse" to sumT("private"), "todaySwimmingCourse" to sumT("swim"), "todayGroupCourse" to sumT("group"), "todayAerobic" to metres(todays.filter { it.s("type") == "aerobic" }.sumOf { it.d("distance") }).toString(),
                    "todayAnaerobic" to "0", "todayDuration" to todays.sumOf { it.i("minutes") * 60 }.toString(), "todayCalorie" to todays.sumOf { it.i("calorie") }.toString(),
                    "todayFat" to "%.1f".format(todays.sumOf { it.d("calorie") } / 7.7)))
        }
        r("dataAnalysis/rankingList") { m ->
            val what = when (int("rankingType")) { 1 -> "calorie"; 2 -> "distance"; else -> "arrive" }
            // timeType 2 ranks last month (a peer's figures for it are under lastMonth), else this month; a storeId keeps that store's peers
            val month = java.time.YearMonth.from(st.today).minusMonths(if (int("timeType") == 2) 1L else 0L)
            val es = exercises(m).filter { java.time.YearMonth.from(day(it)) == month }
            val runs = if (m == st.member) st.seed.list("outdoorRuns").filter { java.time.YearMonth.from(day(it)) == month } else emptyList()
            fun value(who: JsonObject) = if (who == m) when (what) { "calorie" -> es.sumOf { it.d("calorie") }; "distance" -> es.sumOf { it.d("distance") } + runs.sumOf { it.d("km") }
                else -> es.map { it.l("dayOffset") }.distinct().size.toDouble() } else (if (int("timeType") == 2) who.getAsJsonObject("lastMonth") else who).d(what)
            val all = (st.others.filter { p("storeId").isEmpty() || it.s("storeId") == p("storeId") } + m).sortedByDescending { value(it) }
            val list = all.mapIndexed { i, who -> obj("flagEmpty" to 0, "currentRanking" to (i + 1).toString(), "achievement" to "%.1f".format(value(who) * if (what == "distance") 1000 else 1), "nickName" to who.s("nickName"),
                "sex" to who.i("sex"), "avatar" to who.s("avatar"), "memberId" to who.s("memberId")) }
            val me = list.first { it.s("memberId") == m.s("memberId") }
            obj("currentRanking" to me.s("currentRanking"), "nickName" to m.s("nickName"), "avatar" to m.s("avatar"), "sex" to m.i("sex"), "achievement" to me.s("achievement"),
                "num" to all.size.toString(), "storeId" to p("storeId"), "rankingExerciseType" to when (what) { "calorie" -> "1"; "distance" -> "2"; else -> "3" }, "rankingInfoList" to page(list, "pageNum", "pageSize", 99))
        }
        r("dataAnalysis/getMemberMeasurement") { m ->
            page((if (m == st.member) st.seed.list("measurements") else emptyList()).sortedByDescending { it.l("dayOffset") }.map {
                obj("flag_empty" to 0, "id" to it.s("id"), "iotId" to it.s("id"), "measurementTime" to day(it).format(DAY), "weight" to it.d("weight"), "smm" to it.d("smm"),
                    "bfmPercent" to it.d("bfmPercent"), "bmi" to it.d("bmi"))
            }, "pageNum", "pageSize")
        }
        r("dataAnalysis/exerciseHistoryList") { m ->
            page(exercises(m).groupBy { period(day(it), int("dateType", 1)) }.toSortedMap(reverseOrder()).map { (k, es) -> val d = day(es.first())
                fun part(t: String) = es.filter { it.s("type") == t }.let { l -> obj("min" to l.sumOf { it.i("minutes") }, "duration" to l.sumOf { it.i("minutes") * 60 },
                    "calorie" to l.sumOf { it.i("calorie") }, "courseTimes" to l.size.toString(), "fat" to "%.1f".format(l.sumOf { it.d("calorie") } / 7.7), "sec" to "0") }
                obj("dateIndex" to k, "date" to d.format(DAY), "regdate" to d.format(DAY), "calorie" to es.sumOf { it.i("calorie") }.toString(),
                    "totalConsumption" to es.sumOf { it.i("calorie") }.toString(), "totalExerciseDuration" to es.sumOf { it.i("minutes") * 60 }.toString(),
                    "aerobic" to part("aerobic"), "privateCourse" to part("private"), "groupCourse" to part("group"), "swimmingCourse" to part("swim"), "list" to emptyList<Any>())
            }, "pageNum", "pageSize", 15)
        }
        r("dataAnalysis/exerciseHistoryDetail") { m ->
            val k = p("dateIndex")
            // the app's system types: 1 aerobic, 4 group, 8 private, 16 swim
            val type = when (p("exerciseType")) { "1" -> "aerobic"; "4" -> "group"; "8" -> "private"; "16" -> "swim"; else -> p("exerciseType") }
            val es = exercises(m).filter { (k.isEmpty() || period(day(it), when (k.length) { 16 -> 2; 6 -> 3; else -> 1 }) == k) && it.s("type") == type }
            obj("totalDuration" to es.sumOf { it.i("minutes") * 60 }.toString(), "totalCalorie" to es.sumOf { it.i("calorie") }.toString(), "totalDistance" to "%.1f".format(es.sumOf { it.d("distance") } * 1000),
                "totalClassCount" to es.size.toString(), "totalFat" to "%.1f".format(es.sumOf { it.d("calorie") } / 7.7), "duration" to es.sumOf { it.i("minutes") * 60 },
                "distance" to metres(es.sumOf { it.d("distance") }), "calorie" to es.sumOf { it.d("calorie") }, "fat" to es.sumOf { it.d("calorie") } / 7.7, "emptyFlag" to 0,
                "exerciseList" to es.map { oyx(it).put("type" to when (it.s("type")) { "aerobic" -> "1"; "group" -> "4"; "private" -> "8"; else -> "16" }, "duration" to (it.l("minutes") * 60).toString(), "distance" to metres(it.d("distance")).toString(), "calorie" to it.s("calorie"),
                    "emptyFlag" to 0, "fat" to it.d("calorie") / 7.7) })
        }
        r("thirdDock/getExerciseList") { m ->
            page((if (m == st.member) st.seed.list("outdoorRuns") else emptyList()).map {
                val start = day(it).atTime(java.time.LocalTime.parse(it.s("startTime")))
                obj("flagEmpty" to 0, "id" to it.s("id"), "startTime" to start.fmt(), "endTime" to start.plusMinutes(it.l("minutes")).fmt(), "totalLength" to metres(it.d("km")),
                    "totalTime" to (it.l("minutes") * 60).toString(), "totalSteps" to it.s("steps"), "totalCalories" to it.s("calories"), "highestSpeed" to "%.1f".format(it.d("km") / (it.d("minutes") / 60.0) * 1.2),
                    "highestSpeedPerkm" to Math.round(it.d("minutes") * 60 / it.d("km") * 0.85), "totalElevation" to "0")
            }, "pageNum", "pageSize")
        }
        r("dataAnalysis/share") { m ->
            val s = storeOf(m)
            // shareType: 0 the whole day, 3 private, 4 group, 6 swim lessons, 5 the outdoor run exerciseId; weight is the kilos lifted (none recorded here)
            val run = st.seed.list("outdoorRuns").firstOrNull { m == st.member && int("shareType") == 5 && it.s("id") == p("exerciseId") }
            val d = run?.let { day(it) } ?: parseDay(p("dateIndex")) ?: LocalDate.now(ZONE)
            val type = when (int("shareType")) { 3 -> "private"; 4 -> "group"; 5 -> "run"; 6 -> "swim"; else -> "" }
            val es = run?.let { listOf(obj("minutes" to it.l("minutes"), "distance" to it.d("km"), "calorie" to it.d("calories"))) }
                ?: exercises(m).filter { day(it) == d && (type.isEmpty() || it.s("type") == type) }
            obj("clubId" to st.clubId.toString(), "clubName" to st.club.s("clubName"), "logo" to st.club.s("clubLogo"), "storeId" to s.s("storeId"), "storeName" to s.s("storeName"),
                "nickName" to m.s("nickName"), "memberAvatar" to m.s("avatar"), "exerciseDate" to d.format(DAY) + (run?.let { " " + it.s("startTime") } ?: ""), "arrivalStoreNum" to arrivals(m).toString(),
                "calorie" to es.sumOf { it.d("calorie") }, "totalDistance" to metres(es.sumOf { it.d("distance") }), "duration" to es.sumOf { it.l("minutes") * 60 }, "totalTime" to es.sumOf { it.l("minutes") * 60 },
                "fat" to es.sumOf { it.d("calorie") } / 7.7, "weight" to 0, "privateCourseNum" to es.count { it.s("type") == "private" }.toString(),
                "groupCourseNum" to es.count { it.s("type") == "group" }.toString(), "groupCourseName" to es.firstOrNull { it.s("type") == "group" }?.s("className"),
                "swimmingCourseNum" to es.count { it.s("type") == "swim" }.toString(), "courseNum" to es.size, "customCount" to es.size, "dataSource" to 1,
                "backgroundImg" to "", "shareSlogan" to "Keep moving", "address" to s.s("address"), "userList" to emptyList<Any>())
        }
    }
}
