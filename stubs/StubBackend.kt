// StubBackend: a stand-in for the shop's PHP HTTP API (auto_parts_backend/api/*.php), for the
// tests and the start. It is NOT the real server. It keeps its data in memory, loaded fresh from
// stubs/seed.json at every start(), and does the work each call implies (stock, sums, statuses,
// notifications). Endpoints and their behaviour follow shared/BACKEND.md; reply shapes follow the
// app's models/ (every declared field is sent, nulls included).
//
// Run on its own: `fun main` below (class stubs.StubBackendKt), port from args[0] or 8080.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.concurrent.Executors

// ---------------------------------------------------------------- stored records (seed shapes)
// Every parameter has a default so Kotlin emits a no-arg constructor for Gson.

private class UserRec(
    var id: Int = 0, var name: String = "", var email: String = "", var password: String = "",
    var role: String = "buyer", var status: String = "active", var phone: String? = null,
    var city: String? = null, var barangay: String? = null, var street: String? = null
)

/** A seller is also a user (role "seller"): its id is its owner's user id, so chat ids are user ids. */
private class SellerRec(
    var id: Int = 0, var shop_name: String = "", var type: String = "shop", var address: String? = null,
    var phone: String? = null, var latitude: Double? = null, var longitude: Double? = null,
    var logo: String? = null, var open_time: String? = null, var close_time: String? = null,
    var order_mode: String? = null, var fulfillment_mode: String? = null,
    var gcash_name: String? = null, var gcash_number: String? = null, var gcash_qr: String? = null
)

private class Compat(var brand: String? = null, var model: String? = null, var year: String? = null)

private class ProductRec(
    var id: Int = 0, var seller_id: Int = 0, var name: String = "", var category: String = "",
    var price: Double = 0.0, var stock: Int = 0, var description: String? = null,
    var image: String? = null, var compatibility: List<Compat>? = null
)

/** One order line; price is the unit price when the order was placed. */
private class LineRec(var product_id: Int = 0, var quantity: Int = 0, var price: Double = 0.0)

private class OrderRec(
    var id: Int = 0, var transaction_id: String = "", var user_id: Int = 0, var seller_id: Int = 0,
    var status: String = PENDING, var delivery_method: String = PICKUP, var payment_method: String = "COD",
    var address: String? = null, var total: Double = 0.0, var reserve_fee: Double = 0.0,
    var reserve_days: Int = 0, var created_at: String = "", var payment_proof: String? = null,
    var refund_status: String? = null, var payment_refund_status: String? = null,
    var cancel_reason: String? = null, var refund_reason: String? = null,
    var refund_amount: Double? = null, var refund_proof: String? = null,
    var items: MutableList<LineRec> = mutableListOf()
)

private class RefundRec(
    var id: Int = 0, var order_id: Int = 0, var buyer_id: Int = 0, var seller_id: Int = 0,
    var refund_status: String = "pending", var refund_reason: String? = null, var refund_amount: Double = 0.0,
    var payment_refund_status: String = "pending", var refund_proof: String? = null, var created_at: String = ""
)

private class WalletRec(
    var id: Int = 0, var user_id: Int = 0, var type: String = "credit", var amount: Double = 0.0,
    var description: String = "", var date: String = ""
)

private class NotifRec(
    var id: Int = 0, var user_id: Int = 0, var title: String = "", var message: String = "",
    var type: String = "order_status", var reference_id: Int? = null, var is_read: Int = 0, var created_at: String = ""
)

private class MsgRec(
    var id: Int = 0, var sender_id: Int = 0, var receiver_id: Int = 0, var order_id: Int = 0,
    var message: String = "", var timestamp: String = ""
)

private class VehicleRec(
    var id: Int = 0, var user_id: Int = 0, var brand: String = "", var model: String = "",
    var year: String? = null, var nickname: String? = null
)

private class FavRec(var user_id: Int = 0, var seller_id: Int = 0)

private class ReviewRec(
    var id: Int = 0, var product_id: Int = 0, var user_id: Int = 0, var rating: Int = 0,
    var comment: String? = null, var created_at: String = ""
)

private class Seed(
    var users: MutableList<UserRec> = mutableListOf(), var sellers: MutableList<SellerRec> = mutableListOf(),
    var products: MutableList<ProductRec> = mutableListOf(), var orders: MutableList<OrderRec> = mutableListOf(),
    var refunds: MutableList<RefundRec> = mutableListOf(), var wallet: MutableList<WalletRec> = mutableListOf(),
    var notifications: MutableList<NotifRec> = mutableListOf(), var messages: MutableList<MsgRec> = mutableListOf(),
    var vehicles: MutableList<VehicleRec> = mutableListOf(), var favorites: MutableList<FavRec> = mutableListOf(),
    var reviews: MutableList<ReviewRec> = mutableListOf(),
    /** Seeded uploads: file name under uploads/ -> base64 bytes. */
    var files: MutableMap<String, String> = mutableMapOf()
)

// ---------------------------------------------------------------- constants and helpers

private const val PENDING = "Pending"
private const val PROCESSING = "Processing"
private const val READY = "Ready for Pickup"
private const val DELIVERED = "Delivered"
private const val CANCELLED = "Cancelled"
private const val PICKUP = "Pickup"
private const val DELIVERY = "Delivery"
private const val API = "/auto_parts_backend/api/"
private const val UPLOADS = "/auto_parts_backend/uploads/"

private val MANILA: ZoneId = ZoneId.of("Asia/Manila")
private val STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

private fun nowStamp(): String = LocalDateTime.now(MANILA).format(STAMP)
private fun r2(d: Double): Double = Math.round(d * 100) / 100.0
private fun money(d: Double): String = String.format(Locale.ROOT, "%.2f", d)
private fun obj(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)

/** "08:30" or "08:30:00" -> minutes after midnight. */
private fun minutesOf(t: String?): Int? {
    val p = t?.trim()?.split(":") ?: return null
    val h = p.getOrNull(0)?.toIntOrNull() ?: return null
    return h * 60 + (p.getOrNull(1)?.toIntOrNull() ?: 0)
}

/** Open when Manila's time now lies in [open, close] (both ends count, as in the app); handles hours past midnight. */
private fun isOpenNow(open: String?, close: String?, now: LocalTime = LocalTime.now(MANILA)): Boolean {
    val o = minutesOf(open) ?: return false
    val c = minutesOf(close) ?: return false
    val n = now.hour * 60 + now.minute
    return if (o <= c) n in o..c else n >= o || n <= c
}

private fun normMethod(s: String?): String? = when (s?.trim()?.lowercase()) {
    "pickup", "pick-up", "pick up" -> PICKUP
    "delivery" -> DELIVERY
    else -> null
}

/** One uploaded multipart file. */
private class Upload(val filename: String?, val bytes: ByteArray)

/** A parsed request: query + form (+ multipart text fields) in params, a JSON body in json. */
private class Req(val params: Map<String, String>, val json: JsonObject?, val files: Map<String, Upload>) {
    fun str(name: String): String? =
        params[name] ?: json?.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    fun int(name: String): Int? = str(name)?.trim()?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }
    fun dbl(name: String): Double? = str(name)?.trim()?.toDoubleOrNull()
    fun has(name: String) = params.containsKey(name) || (json != null && json.has(name) && !json.get(name).isJsonNull)
}

private fun parseForm(s: String?): Map<String, String> {
    if (s.isNullOrEmpty()) return emptyMap()
    return s.split("&").filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        val k = if (i < 0) it else it.substring(0, i)
        val v = if (i < 0) "" else it.substring(i + 1)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }
}

private fun parseRequest(ex: HttpExchange, body: ByteArray): Req {
    val params = LinkedHashMap(parseForm(ex.requestURI.rawQuery))
    val files = LinkedHashMap<String, Upload>()
    var json: JsonObject? = null
    val type = ex.requestHeaders.getFirst("Content-Type")?.lowercase() ?: ""
    when {
        type.startsWith("application/json") -> json = runCatching {
            JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
        }.getOrNull()
        type.startsWith("application/x-www-form-urlencoded") -> params.putAll(parseForm(String(body, Charsets.UTF_8)))
        type.startsWith("multipart/") -> {
            val raw = ex.requestHeaders.getFirst("Content-Type")
            val boundary = Regex("boundary=\"?([^\";]+)\"?", RegexOption.IGNORE_CASE).find(raw)?.groupValues?.get(1)
                ?: throw IllegalArgumentException("multipart body without boundary")
            MultipartReader(Buffer().write(body), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disp = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: continue
                    val filename = Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
                    val bytes = part.body.readByteArray()
                    if (filename != null) files[name] = Upload(filename, bytes) else params[name] = String(bytes, Charsets.UTF_8)
                }
            }
        }
    }
    return Req(params, json, files)
}

// ---------------------------------------------------------------- the store: data + endpoints

private class Store(seed: Seed, private val base: String) {
    val lock = Any()
    private val users = seed.users
    private val sellers = seed.sellers
    private val products = seed.products
    private val orders = seed.orders
    private val refunds = seed.refunds
    private val wallet = seed.wallet
    private val notifications = seed.notifications
    private val messages = seed.messages
    private val vehicles = seed.vehicles
    private val favorites = seed.favorites
    private val reviews = seed.reviews
    val files: MutableMap<String, ByteArray> =
        seed.files.mapValuesTo(LinkedHashMap()) { Base64.getDecoder().decode(it.value) }

    private fun user(id: Int?) = users.find { it.id == id }
    private fun seller(id: Int?) = sellers.find { it.id == id }
    private fun product(id: Int?) = products.find { it.id == id }
    private fun order(id: Int?) = orders.find { it.id == id }

    /** A stored path ("uploads/x.png") as an absolute URL on this server. */
    private fun url(path: String?): String? = when {
        path.isNullOrBlank() -> null
        path.startsWith("http") -> path
        else -> "$base/auto_parts_backend/${path.removePrefix("/")}"
    }

    private fun notify(userId: Int, title: String, message: String, type: String, ref: Int?) {
        notifications += NotifRec(notifications.maxOfOrNull { it.id }.orZero() + 1, userId, title, message, type, ref, 0, nowStamp())
    }

    private fun Int?.orZero() = this ?: 0

    /** Stores an uploaded file under uploads/ and returns its stored path. */
    private fun saveUpload(prefix: String, up: Upload): String {
        val ext = up.filename?.substringAfterLast('.', "")?.takeIf { it.matches(Regex("[A-Za-z0-9]{1,5}")) } ?: "jpg"
        var name = "${prefix}_${System.currentTimeMillis()}.$ext"
        var n = 1
        while (files.containsKey(name)) name = "${prefix}_${System.currentTimeMillis()}_${n++}.$ext"
        files[name] = up.bytes
        return "uploads/$name"
    }

    private fun generic(ok: Boolean, msg: String?, orderId: Int? = null, sum: Double? = null, proofUrl: String? = null) =
        obj("success" to ok, "message" to msg, "order_id" to orderId, "computed_sum" to sum, "gcash_proof_url" to proofUrl)

    private fun simple(ok: Boolean, msg: String?) = obj("success" to ok, "message" to msg)

    // ------------------------------------------------ JSON views (one per app model)

    private fun userJson(u: UserRec) = obj(
        "id" to u.id, "name" to u.name, "email" to u.email, "role" to u.role, "status" to u.status,
        "phone" to u.phone, "city" to u.city, "barangay" to u.barangay, "street" to u.street
    )

    private fun profileJson(u: UserRec) = obj(
        "id" to u.id, "name" to u.name, "email" to u.email, "phone" to u.phone, "city" to u.city,
        "barangay" to u.barangay, "street" to u.street, "role" to u.role, "password" to null
    )

    /** models.Product. In order lists (inOrder) the image stays a relative path, which the app prefixes itself. */
    private fun productJson(p: ProductRec, inOrder: Boolean = false, unitPrice: Double? = null): Map<String, Any?> {
        val s = seller(p.seller_id)
        return obj(
            "id" to p.id, "name" to p.name, "category" to p.category, "price" to money(unitPrice ?: p.price),
            "stock" to p.stock, "description" to p.description, "image" to if (inOrder) p.image else url(p.image),
            "compatibility" to gson.toJson(p.compatibility ?: emptyList<Compat>()),
            "seller_id" to p.seller_id, "seller_name" to user(p.seller_id)?.name, "shop_name" to s?.shop_name,
            "seller_address" to s?.address, "seller_phone" to s?.phone, "gcash_number" to s?.gcash_number,
            "gcash_qr_url" to url(s?.gcash_qr), "gcash_name" to s?.gcash_name, "isFavorite" to false,
            "seller_logo" to url(s?.logo), "seller_lat" to s?.latitude?.toString(), "seller_lng" to s?.longitude?.toString(),
            "order_mode" to s?.order_mode, "fulfillment_mode" to s?.fulfillment_mode
        )
    }

    private fun sellerJson(s: SellerRec) = obj(
        "id" to s.id, "shop_name" to s.shop_name, "logo" to s.logo, "seller_logo" to url(s.logo),
        "seller_phone" to s.phone, "address" to s.address, "latitude" to s.latitude, "longitude" to s.longitude,
        "order_mode" to s.order_mode, "fulfillment_mode" to s.fulfillment_mode,
        "store_status" to if (isOpenNow(s.open_time, s.close_time)) "open" else "closed",
        "open_time" to s.open_time, "close_time" to s.close_time
    )

    private fun orderJson(o: OrderRec) = obj(
        "id" to o.id, "transaction_id" to o.transaction_id, "total" to o.total, "status" to o.status,
        "created_at" to o.created_at,
        "items" to o.items.mapNotNull { l -> product(l.product_id)?.let { productJson(it, inOrder = true, unitPrice = l.price) } },
        "delivery_method" to o.delivery_method, "payment_method" to o.payment_method, "refund_status" to o.refund_status
    )

    private fun orderDetailJson(o: OrderRec): Map<String, Any?> {
        val s = seller(o.seller_id)
        return obj(
            "id" to o.id, "status" to o.status, "pickup_location" to if (o.delivery_method == PICKUP) s?.address else null,
            "seller_name" to s?.shop_name, "seller_contact" to s?.phone, "total_amount" to o.total,
            "product_list" to o.items.joinToString(", ") { "${product(it.product_id)?.name ?: "Product #${it.product_id}"} x${it.quantity}" },
            "seller_id" to o.seller_id, "delivery_method" to o.delivery_method, "refund_status" to o.refund_status,
            "payment_method" to o.payment_method, "cancel_reason" to o.cancel_reason, "refund_reason" to o.refund_reason,
            "refund_amount" to o.refund_amount, "refund_proof" to url(o.refund_proof),
            "seller_lat" to s?.latitude, "seller_lng" to s?.longitude,
            "address" to o.address, // not in models.OrderDetail: the address the order was placed with, for the tests
            "items" to o.items.map { l ->
                val p = product(l.product_id)
                obj("product_id" to l.product_id, "name" to p?.name, "price" to l.price, "image" to p?.image, "quantity" to l.quantity)
            }
        )
    }

    private fun notifJson(n: NotifRec) = obj(
        "id" to n.id, "user_id" to n.user_id, "title" to n.title, "message" to n.message, "type" to n.type,
        "reference_id" to n.reference_id, "is_read" to n.is_read, "created_at" to n.created_at
    )

    private fun msgJson(m: MsgRec) = obj(
        "id" to m.id, "sender_id" to m.sender_id, "receiver_id" to m.receiver_id, "order_id" to m.order_id,
        "message" to m.message, "timestamp" to m.timestamp
    )

    private fun vehicleJson(v: VehicleRec) =
        obj("id" to v.id, "brand" to v.brand, "model" to v.model, "year" to v.year, "nickname" to v.nickname)

    // ------------------------------------------------ routing

    fun route(name: String, r: Req): Any? = when (name) {
        "login" -> login(r)
        "register" -> register(r)
        "get_products" -> obj("success" to true, "products" to products.sortedBy { it.id }.map { productJson(it) })
        "get_products_by_seller" -> productsBySeller(r)
        "get_seller_details" -> sellerDetails(r)
        "get_seller_locations" -> obj("success" to true, "sellers" to sellers
            .filter { it.latitude != null && it.longitude != null }
            .map { s ->
                obj("id" to s.id, "shop_name" to s.shop_name, "logo_url" to url(s.logo), "latitude" to s.latitude,
                    "longitude" to s.longitude, "contact" to s.phone, "type" to s.type, "open_time" to s.open_time,
                    "close_time" to s.close_time, "is_open" to if (isOpenNow(s.open_time, s.close_time)) 1 else 0)
            })
        "get_favorite_shops" -> obj("success" to true,
            "favorites" to favorites.filter { it.user_id == r.int("user_id") }.map { it.seller_id })
        "add_favorite_shop" -> addFavorite(r)
        "remove_favorite_shop" -> removeFavorite(r)
        "can_user_review" -> reviewBlocker(r.int("user_id"), r.int("product_id"))
            .let { simple(it == null, it ?: "You can review this product") }
        "add_review" -> addReview(r)
        "get_reviews" -> getReviews(r)
        "create_order" -> createOrder(r)
        "upload_payment_proof" -> uploadProof(r)
        "get_orders" -> getOrders(r)
        "get_orders_by_status" -> ordersByStatus(r)
        "get_order_count" -> orderCount(r)
        "get_order_detail" -> order(r.int("order_id"))
            ?.let { obj("success" to true, "message" to null, "order" to orderDetailJson(it)) }
            ?: obj("success" to false, "message" to "Order not found", "order" to null)
        "cancel_order" -> cancelOrder(r)
        "refund_request" -> refundRequest(r)
        "my_refunds" -> myRefunds(r)
        "get_message" -> order(r.int("order_id"))
            ?.let { o -> obj("success" to true, "message" to "OK", "messages" to orderMessages(o.id)) }
            ?: obj("success" to false, "message" to "Order not found", "messages" to null)
        "send_message" -> sendMessage(r)
        "get_order_chat_info" -> order(r.int("order_id"))
            ?.let { obj("success" to true, "buyer_id" to it.user_id, "seller_id" to it.seller_id) }
            ?: obj("success" to false, "buyer_id" to 0, "seller_id" to 0)
        "get_notifications" -> notifications.filter { it.user_id == r.int("user_id") }
            .sortedWith(compareByDescending<NotifRec> { it.created_at }.thenByDescending { it.id }).map { notifJson(it) }
        "mark_notification_read" -> markRead(r)
        "get_vehicles" -> getVehicles(r)
        "add_vehicle" -> addVehicle(r)
        "delete_vehicle" -> deleteVehicle(r)
        "get_profile" -> user(r.int("user_id"))
            ?.let { obj("success" to true, "message" to null, "profile" to profileJson(it)) }
            ?: obj("success" to false, "message" to "User not found", "profile" to null)
        "update_profile" -> updateProfile(r)
        "get_wallet" -> getWallet(r)
        else -> null
    }

    // ------------------------------------------------ accounts

    private fun login(r: Req): Any {
        val email = r.str("email")?.trim()
        val password = r.str("password")
        if (email.isNullOrEmpty() || password.isNullOrEmpty())
            return obj("success" to false, "message" to "Email and password are required", "user" to null)
        val u = users.find { it.email.equals(email, ignoreCase = true) }
        if (u == null || u.password != password)
            return obj("success" to false, "message" to "Invalid email or password", "user" to null)
        if (!u.status.equals("active", ignoreCase = true))
            return obj("success" to false, "message" to "Account is ${u.status}", "user" to null)
        return obj("success" to true, "message" to "Login successful", "user" to userJson(u))
    }

    private fun register(r: Req): Any {
        val name = r.str("name")?.trim()
        val email = r.str("email")?.trim()
        val password = r.str("password")
        if (name.isNullOrEmpty() || email.isNullOrEmpty() || password.isNullOrEmpty())
            return generic(false, "Name, email and password are required")
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) return generic(false, "Invalid email address")
        if (users.any { it.email.equals(email, ignoreCase = true) }) return generic(false, "Email is already registered")
        users += UserRec(users.maxOfOrNull { it.id }.orZero() + 1, name, email, password, "buyer", "active",
            r.str("phone")?.trim()?.ifEmpty { null }, r.str("city")?.trim()?.ifEmpty { null },
            r.str("barangay")?.trim()?.ifEmpty { null }, r.str("street")?.trim()?.ifEmpty { null })
        return generic(true, "Registration successful")
    }

    private fun updateProfile(r: Req): Any {
        val u = user(r.int("user_id"))
            ?: return obj("success" to false, "message" to "User not found", "profile" to null)
        if (r.has("name")) {
            val name = r.str("name")!!.trim()
            if (name.isEmpty()) return obj("success" to false, "message" to "Name cannot be empty", "profile" to profileJson(u))
            u.name = name
        }
        if (r.has("phone")) u.phone = r.str("phone")!!.trim().ifEmpty { null }
        if (r.has("city")) u.city = r.str("city")!!.trim().ifEmpty { null }
        if (r.has("barangay")) u.barangay = r.str("barangay")!!.trim().ifEmpty { null }
        if (r.has("street")) u.street = r.str("street")!!.trim().ifEmpty { null }
        r.str("password")?.takeIf { it.isNotEmpty() }?.let { u.password = it }
        return obj("success" to true, "message" to "Profile updated", "profile" to profileJson(u))
    }

    // ------------------------------------------------ sellers, favourites, reviews

    private fun productsBySeller(r: Req): Any {
        val s = seller(r.int("seller_id")) ?: return obj("success" to false, "products" to emptyList<Any>())
        return obj("success" to true, "products" to products.filter { it.seller_id == s.id }.sortedBy { it.id }.map { productJson(it) })
    }

    private fun sellerDetails(r: Req): Any {
        val s = seller(r.int("seller_id")) ?: return obj("success" to false, "message" to "Seller not found", "seller" to null)
        return obj("success" to true, "seller" to sellerJson(s))
    }

    private fun addFavorite(r: Req): Any {
        val u = user(r.int("user_id")) ?: return simple(false, "User not found")
        val s = seller(r.int("seller_id")) ?: return simple(false, "Seller not found")
        if (favorites.any { it.user_id == u.id && it.seller_id == s.id }) return simple(true, "Already in favorites")
        favorites += FavRec(u.id, s.id)
        return simple(true, "Added to favorites")
    }

    private fun removeFavorite(r: Req): Any {
        val uid = r.int("user_id")
        val sid = r.int("seller_id")
        val removed = favorites.removeIf { it.user_id == uid && it.seller_id == sid }
        return simple(removed, if (removed) "Removed from favorites" else "Shop was not in favorites")
    }

    /** Why this user may not review this product, or null when they may. */
    private fun reviewBlocker(userId: Int?, productId: Int?): String? {
        if (user(userId) == null) return "User not found"
        if (product(productId) == null) return "Product not found"
        val bought = orders.any { o ->
            o.user_id == userId && o.status.equals(DELIVERED, ignoreCase = true) && o.items.any { it.product_id == productId }
        }
        if (!bought) return "Only buyers with a delivered order of this product can review it"
        if (reviews.any { it.user_id == userId && it.product_id == productId }) return "You have already reviewed this product"
        return null
    }

    private fun addReview(r: Req): Any {
        val userId = r.int("user_id")
        val productId = r.int("product_id")
        val rating = r.int("rating") ?: 0
        if (rating !in 1..5) return simple(false, "Rating must be from 1 to 5")
        reviewBlocker(userId, productId)?.let { return simple(false, it) }
        reviews += ReviewRec(reviews.maxOfOrNull { it.id }.orZero() + 1, productId!!, userId!!, rating,
            r.str("comment")?.trim()?.ifEmpty { null }, nowStamp())
        return simple(true, "Review submitted")
    }

    private fun getReviews(r: Req): Any {
        val list = reviews.filter { it.product_id == r.int("product_id") }
            .sortedWith(compareByDescending<ReviewRec> { it.created_at }.thenByDescending { it.id })
        val avg = if (list.isEmpty()) 0f else (Math.round(list.map { it.rating }.average() * 100) / 100.0).toFloat()
        return obj("success" to true, "reviews" to list.map {
            obj("id" to it.id, "product_id" to it.product_id, "user_id" to it.user_id, "rating" to it.rating,
                "comment" to it.comment, "created_at" to it.created_at, "user_name" to user(it.user_id)?.name)
        }, "avg_rating" to avg)
    }

    // ------------------------------------------------ orders

    /**
     * Body: models.OrderRequest as JSON.
     * The order's seller is the first item's seller.
     */
    private fun createOrder(r: Req): Any {
        if (r.json == null) return generic(false, "Invalid order body")
        val u = user(r.int("user_id")) ?: return generic(false, "Unknown user")
        val txn = r.str("transaction_id")?.trim()?.ifEmpty { null }
        val arr = r.json.get("items") as? JsonArray
        if (arr == null || arr.size() == 0) return generic(false, "No items in order")
        val wanted = LinkedHashMap<Int, Int>()   // product id -> total quantity
        for (e in arr) {
            val o = e as? JsonObject ?: return generic(false, "Invalid item")
            val pid = runCatching { o.get("product_id").asInt }.getOrNull() ?: return generic(false, "Invalid item")
            val qty = runCatching { o.get("quantity").asInt }.getOrNull() ?: 0
            if (qty <= 0) return generic(false, "Invalid quantity for product #$pid")
            wanted.merge(pid, qty, Int::plus)
        }
        val method = normMethod(r.str("fulfillment_type")) ?: return generic(false, "Unknown delivery method")
        val payment = when (r.str("payment_method")?.trim()?.lowercase()) {
            "gcash" -> "GCash"
            "cod", "cash", "cash on delivery", null, "" -> "COD"
            else -> return generic(false, "Unknown payment method")
        }
        for ((pid, qty) in wanted) {
            val p = product(pid) ?: return generic(false, "Product #$pid not found")
            if (qty > p.stock) return generic(false, "Not enough stock for ${p.name} (${p.stock} left)")
        }
        val lines = wanted.map { (pid, qty) -> LineRec(pid, qty, product(pid)!!.price) }
        val sum = r2(lines.sumOf { it.price * it.quantity })
        val reserveFee = maxOf(0.0, r.dbl("reserve_fee") ?: 0.0)
        val reserveDays = maxOf(0, r.int("reserve_days") ?: 0)
        // The client adds its delivery fee (which the server does not know) to the total; never less than items + reservation.
        val total = r2(maxOf(sum + reserveFee, r.dbl("total_amount") ?: 0.0))
        lines.forEach { l -> product(l.product_id)!!.stock -= l.quantity }
        val id = orders.maxOfOrNull { it.id }.orZero() + 1
        val created = nowStamp()
        orders += OrderRec(
            id = id, transaction_id = txn ?: "ORMO-${created.filter { it.isDigit() }}-$id", user_id = u.id,
            seller_id = product(lines.first().product_id)!!.seller_id, status = PENDING, delivery_method = method,
            payment_method = payment, address = r.str("address")?.trim()?.ifEmpty { null }, total = total,
            reserve_fee = reserveFee, reserve_days = reserveDays, created_at = created, items = lines.toMutableList()
        )
        notify(u.id, "Order placed", "Your order #$id has been placed and is waiting for the seller.", "order_status", id)
        return generic(true, "Order placed successfully", id, sum)
    }

    private fun uploadProof(r: Req): Any {
        val o = order(r.int("order_id")) ?: return generic(false, "Order not found")
        val up = r.files["proof"]?.takeIf { it.bytes.isNotEmpty() } ?: return generic(false, "No proof file received")
        o.payment_proof = saveUpload("proof_${o.id}", up)
        return generic(true, "Payment proof uploaded", o.id, proofUrl = url(o.payment_proof))
    }

    private fun userOrders(userId: Int?, status: String?, method: String?) = orders
        .filter { o ->
            o.user_id == userId &&
                (status.isNullOrBlank() || o.status.equals(status.trim(), ignoreCase = true)) &&
                (method.isNullOrBlank() || o.delivery_method.equals(method.trim(), ignoreCase = true))
        }
        .sortedWith(compareByDescending<OrderRec> { it.created_at }.thenByDescending { it.id })

    private fun getOrders(r: Req): Any {
        if (user(r.int("user_id")) == null) return obj("success" to false, "orders" to emptyList<Any>())
        return obj("success" to true, "orders" to userOrders(r.int("user_id"), r.str("status"), r.str("delivery_method")).map { orderJson(it) })
    }

    /** Accepts the app's tab labels ("To Pay" = Pending, ...) as well as plain statuses. */
    private fun ordersByStatus(r: Req): Any {
        val label = r.str("status")?.trim() ?: ""
        val (status, method) = when (label.lowercase()) {
            "to pay" -> PENDING to null
            "to ship", "prep" -> PROCESSING to null
            "to receive" -> READY to DELIVERY
            "pickup", "for pickup", "to pickup" -> READY to PICKUP
            "done", "completed" -> DELIVERED to null
            "all" -> null to null
            else -> label to null
        }
        return userOrders(r.int("user_id"), status, method).map { orderJson(it) }
    }

    private fun orderCount(r: Req): Any {
        val mine = orders.filter { it.user_id == r.int("user_id") }
        fun count(status: String, method: String? = null) = mine.count {
            it.status.equals(status, ignoreCase = true) && (method == null || it.delivery_method.equals(method, ignoreCase = true))
        }
        return obj(
            "success" to true, "pending" to count(PENDING), "processing" to count(PROCESSING),
            "ready_for_pickup" to count(READY, PICKUP), "to_receive" to count(READY, DELIVERY), "delivered" to count(DELIVERED)
        )
    }

    private fun cancelOrder(r: Req): Any {
        val o = order(r.int("order_id"))
            ?: return obj("success" to false, "message" to "Order not found", "refund_status" to null, "payment_refund_status" to null)
        if (!o.status.equals(PENDING, ignoreCase = true))
            return obj("success" to false, "message" to "Only pending orders can be cancelled (this one is ${o.status})",
                "refund_status" to o.refund_status, "payment_refund_status" to o.payment_refund_status)
        o.status = CANCELLED
        o.cancel_reason = r.str("reason")?.trim()?.ifEmpty { null } ?: "Cancelled by buyer"
        o.items.forEach { l -> product(l.product_id)?.let { it.stock += l.quantity } }
        var msg = "Order cancelled"
        if (o.payment_method.equals("GCash", ignoreCase = true)) {
            o.refund_status = "pending"
            o.payment_refund_status = "pending"
            o.refund_reason = "Order cancelled"
            o.refund_amount = o.total
            refunds += RefundRec(refunds.maxOfOrNull { it.id }.orZero() + 1, o.id, o.user_id, o.seller_id, "pending",
                "Order cancelled", o.total, "pending", null, nowStamp())
            msg = "Order cancelled. Your GCash payment refund is pending."
        }
        notify(o.user_id, "Order cancelled", "Order #${o.id} has been cancelled.", "order_status", o.id)
        return obj("success" to true, "message" to msg, "refund_status" to o.refund_status, "payment_refund_status" to o.payment_refund_status)
    }

    private fun refundRequest(r: Req): Any {
        val o = order(r.int("order_id")) ?: return generic(false, "Order not found")
        if (!o.status.equals(DELIVERED, ignoreCase = true)) return generic(false, "Only delivered orders can be refunded")
        if (o.refund_status != null) return generic(false, "A refund was already requested for this order")
        val reason = r.str("reason")?.trim()?.ifEmpty { null } ?: return generic(false, "A reason is required")
        val proof = r.files["refund_proof"]?.takeIf { it.bytes.isNotEmpty() }?.let { saveUpload("refund_${o.id}", it) }
        o.refund_status = "pending"
        o.payment_refund_status = "pending"
        o.refund_reason = reason
        o.refund_amount = o.total
        o.refund_proof = proof
        refunds += RefundRec(refunds.maxOfOrNull { it.id }.orZero() + 1, o.id, o.user_id, o.seller_id, "pending",
            reason, o.total, "pending", proof, nowStamp())
        notify(o.user_id, "Refund requested", "Your refund request for order #${o.id} was sent to the seller.", "order_status", o.id)
        return generic(true, "Refund request submitted", o.id)
    }

    private fun myRefunds(r: Req): Any = obj("success" to true, "refunds" to refunds
        .filter { it.buyer_id == r.int("buyer_id") }
        .sortedByDescending { it.id }
        .map { f ->
            obj("order_id" to f.order_id, "transaction_id" to f.id, "buyer_id" to f.buyer_id, "seller_id" to f.seller_id,
                "total" to (order(f.order_id)?.total ?: f.refund_amount), "refund_status" to f.refund_status,
                "refund_reason" to f.refund_reason, "refund_amount" to f.refund_amount,
                "payment_refund_status" to f.payment_refund_status, "refund_proof" to url(f.refund_proof), "created_at" to f.created_at)
        })

    // ------------------------------------------------ chat and notifications

    private fun orderMessages(orderId: Int) = messages.filter { it.order_id == orderId }.sortedBy { it.id }.map { msgJson(it) }

    private fun sendMessage(r: Req): Any {
        val o = order(r.int("order_id")) ?: return obj("success" to false, "message" to "Order not found", "messages" to null)
        val sender = r.int("sender_id")
        val receiver = r.int("receiver_id")
        val text = r.str("message")?.trim()
        if (text.isNullOrEmpty()) return obj("success" to false, "message" to "Message is empty", "messages" to null)
        val parties = setOf(o.user_id, o.seller_id)
        if (sender !in parties || receiver !in parties || sender == receiver)
            return obj("success" to false, "message" to "Sender and receiver must be this order's buyer and seller", "messages" to null)
        messages += MsgRec(messages.maxOfOrNull { it.id }.orZero() + 1, sender!!, receiver!!, o.id, text, nowStamp())
        val from = seller(sender)?.takeIf { sender == o.seller_id }?.shop_name ?: user(sender)?.name ?: "User #$sender"
        notify(receiver, "New message", "$from: ${text.take(80)}", "chat", o.id)
        return obj("success" to true, "message" to "Message sent", "messages" to orderMessages(o.id))
    }

    private fun markRead(r: Req): Any {
        val mine = notifications.filter { it.user_id == r.int("user_id") && it.is_read != 1 }
        mine.forEach { it.is_read = 1 }
        return obj("success" to true, "message" to "${mine.size} notification(s) marked as read")
    }

    // ------------------------------------------------ garage and wallet

    private fun getVehicles(r: Req): Any {
        val u = user(r.int("user_id")) ?: return obj("success" to false, "vehicles" to emptyList<Any>(), "message" to "User not found")
        return obj("success" to true, "vehicles" to vehicles.filter { it.user_id == u.id }.sortedBy { it.id }.map { vehicleJson(it) }, "message" to null)
    }

    private fun addVehicle(r: Req): Any {
        val u = user(r.int("user_id")) ?: return simple(false, "User not found")
        val brand = r.str("brand")?.trim()
        val model = r.str("model")?.trim()
        val year = r.str("year")?.trim()
        if (brand.isNullOrEmpty() || model.isNullOrEmpty() || year.isNullOrEmpty()) return simple(false, "Brand, model and year are required")
        vehicles += VehicleRec(vehicles.maxOfOrNull { it.id }.orZero() + 1, u.id, brand, model, year, r.str("nickname")?.trim()?.ifEmpty { null })
        return simple(true, "Vehicle added")
    }

    private fun deleteVehicle(r: Req): Any {
        val id = r.int("id")
        return if (vehicles.removeIf { it.id == id }) simple(true, "Vehicle deleted") else simple(false, "Vehicle not found")
    }

    private fun getWallet(r: Req): Any {
        val mine = wallet.filter { it.user_id == r.int("user_id") }
        val balance = r2(mine.sumOf { if (it.type.equals("debit", ignoreCase = true)) -it.amount else it.amount })
        return obj("success" to true, "balance" to balance, "history" to mine
            .sortedWith(compareByDescending<WalletRec> { it.date }.thenByDescending { it.id })
            .map { obj("id" to it.id, "user_id" to it.user_id, "type" to it.type, "amount" to it.amount, "description" to it.description, "date" to it.date) })
    }

    // ------------------------------------------------ HTTP

    fun serve(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val body = ex.requestBody.readBytes()
            when {
                path.startsWith(UPLOADS) -> {
                    val name = path.removePrefix(UPLOADS)
                    val bytes = synchronized(lock) { files[name] }
                    if (bytes == null) send(ex, 404, "text/plain", "Not found".toByteArray())
                    else send(ex, 200, when (name.substringAfterLast('.').lowercase()) {
                        "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "gif" -> "image/gif"; "webp" -> "image/webp"
                        else -> "application/octet-stream"
                    }, bytes)
                }
                path.startsWith(API) && path.endsWith(".php") -> {
                    val req = parseRequest(ex, body)
                    val name = path.removePrefix(API).removeSuffix(".php")
                    val result = synchronized(lock) { route(name, req) }
                    if (result == null) sendJson(ex, 404, simple(false, "Unknown endpoint: $name.php"))
                    else sendJson(ex, 200, result)
                }
                else -> sendJson(ex, 404, simple(false, "Not found"))
            }
        } catch (e: Exception) {
            runCatching { sendJson(ex, 500, simple(false, "Stub error: $e")) }
        } finally {
            ex.close()
        }
    }

    private fun sendJson(ex: HttpExchange, code: Int, value: Any) =
        send(ex, code, "application/json; charset=utf-8", gson.toJson(value).toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}

// ---------------------------------------------------------------- entry points

object StubBackend {
    /** Starts a stub on 127.0.0.1 (port 0 = any free port) with the seed loaded fresh; read server.address.port. */
    fun start(port: Int = 0): HttpServer {
        val seedFile = File(System.getProperty("ormocar.stub.seed", "stubs/seed.json"))
        val seed = gson.fromJson(seedFile.readText(Charsets.UTF_8), Seed::class.java)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val store = Store(seed, "http://127.0.0.1:${server.address.port}")
        server.createContext("/auto_parts_backend/") { ex -> store.serve(ex) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
        server.start()
        return server
    }
}

fun main(args: Array<String>) {
    val server = StubBackend.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("http://127.0.0.1:${server.address.port}/auto_parts_backend/api/")
    Thread.currentThread().join()
}
