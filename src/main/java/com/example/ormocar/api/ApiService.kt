/*
 * Retrofit interface describing the app's HTTP endpoints, each method mapping to a PHP script
 * resolved against the base URL that RetrofitClient supplies. Parameters travel in three ways:
 * @Query adds them to the URL, @Field sends them as a form body, and @Body sends an object
 * serialized by the Gson converter. A method only builds a Call; nothing is sent until the caller
 * executes or enqueues it, and a given Call can be run only once.
 */
package com.example.ormocar.api

import com.example.ormocar.models.CancelResponse
import com.example.ormocar.models.ChatInfoResponse
import com.example.ormocar.models.DefaultResponse
import com.example.ormocar.models.GenericResponse
import com.example.ormocar.models.GetFavoritesResponse
import com.example.ormocar.models.GetReviewsResponse
import com.example.ormocar.models.LoginRequest
import com.example.ormocar.models.LoginResponse
import com.example.ormocar.models.MessageResponse
import com.example.ormocar.models.NotificationItem
import com.example.ormocar.models.Order
import com.example.ormocar.models.OrderCountResponse
import com.example.ormocar.models.OrderDetailResponse
import com.example.ormocar.models.OrderRequest
import com.example.ormocar.models.OrderResponse
import com.example.ormocar.models.ProductResponse
import com.example.ormocar.models.Refund
import com.example.ormocar.models.RefundResponse
import com.example.ormocar.models.RegisterRequest
import com.example.ormocar.models.SellerDetailsResponse
import com.example.ormocar.models.SellerLocationResponse
import com.example.ormocar.models.SimpleResponse
import com.example.ormocar.models.UserProfileResponse
import com.example.ormocar.models.VehicleResponse
import com.example.ormocar.models.WalletHistoryResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /**
     * Both values go in the URL, as in can_user_review.php?product_id=5&user_id=7.
     */
    @GET("can_user_review.php")
    fun canUserReview(
        @Query("product_id") productId: Int,
        @Query("user_id") userId: Int
    ): Call<SimpleResponse>

    @FormUrlEncoded
    @POST("add_favorite_shop.php")
    fun addFavoriteShop(
        @Field("user_id") userId: Int,
        @Field("seller_id") sellerId: Int
    ): Call<SimpleResponse>

    /**
     * Retrofit URL-encodes the free-text comment, so spaces and symbols survive the form body.
     */
    @FormUrlEncoded
    @POST("add_review.php")
    fun addReview(
        @Field("product_id") productId: Int,
        @Field("user_id") userId: Int,
        @Field("rating") rating: Int,
        @Field("comment") comment: String
    ): Call<SimpleResponse>

    @FormUrlEncoded
    @POST("add_vehicle.php")
    fun addVehicle(
        @Field("user_id") userId: Int,
        @Field("brand") brand: String,
        @Field("model") model: String,
        @Field("year") year: String,
        @Field("nickname") nickname: String
    ): Call<DefaultResponse>

    @FormUrlEncoded
    @POST("cancel_order.php")
    fun cancelOrder(
        @Field("order_id") orderId: Int
    ): Call<CancelResponse>

    /**
     * Sent as JSON with no form encoding; the OrderRequest shape decides the body's fields.
     */
    @POST("create_order.php")
    fun createOrder(@Body req: OrderRequest):
            Call<GenericResponse>

    @FormUrlEncoded
    @POST("delete_vehicle.php")
    fun deleteVehicle(
        @Field("id") id: Int
    ): Call<DefaultResponse>

    @GET("get_favorite_shops.php")
    fun getFavoriteShops(
        @Query("user_id") userId: Int
    ): Call<GetFavoritesResponse>

    @GET("get_message.php")
    fun getMessages(
        @Query("order_id") orderId: Int
    ): Call<MessageResponse>

    /**
     * Expects the server to return a bare JSON array rather than an object wrapping one.
     */
    @GET("get_notifications.php")
    fun getNotifications(
        @Query("user_id") userId: Int
    ): Call<List<NotificationItem>>

    @GET("get_order_chat_info.php")
    fun getOrderChatInfo(
        @Query("order_id") orderId: Int
    ): Call<ChatInfoResponse>

    @GET("get_order_count.php")
    fun getOrderCount(
        @Query("user_id") userId: Int
    ): Call<OrderCountResponse>

    @GET("get_order_detail.php")
    fun getOrderDetail(
        @Query("order_id") orderId: Int
    ): Call<OrderDetailResponse>

    /**
     * Callers may leave out deliveryMethod; a null value drops delivery_method from the URL
     * entirely.
     */
    @GET("get_orders.php")
    fun getOrders(
        @Query("user_id") userId: Int,
        @Query("status") status: String,
        @Query("delivery_method") deliveryMethod: String? = null
    ): Call<OrderResponse>

    @GET("get_orders_by_status.php")
    fun getOrdersByStatus(@Query("user_id") userId: Int, @Query("status") status: String): Call<List<Order>>

    @GET("get_products.php")
    fun getProducts():
            Call<ProductResponse>

    @GET("get_profile.php")
    fun getProfile(
        @Query("user_id") userId: Int
    ): Call<UserProfileResponse>

    /**
     * Overloaded with the getRefunds below; the argument list picks both the script and the
     * response type.
     */
    @GET("get_refunds.php")
    fun getRefunds(): Call<List<Refund>>

    @GET("my_refunds.php")
    fun getRefunds(@Query("buyer_id") buyerId: Int): Call<RefundResponse>

    @GET("get_reviews.php")
    fun getReviews(
        @Query("product_id") productId: Int
    ): Call<GetReviewsResponse>

    @GET("get_seller_details.php")
    fun getSellerDetails(
        @Query("seller_id") sellerId: Int
    ): Call<SellerDetailsResponse>

    @GET("get_seller_locations.php")
    fun getSellerLocations(): Call<SellerLocationResponse>

    @GET("get_products_by_seller.php")
    fun getProductsBySeller(
        @Query("seller_id") sellerId: Int,
    ): Call<ProductResponse>

    @GET("get_vehicles.php")
    fun getVehicles(
        @Query("user_id") userId: Int
    ): Call<VehicleResponse>

    /**
     * Parses into WalletHistoryResponse, the same type getWalletHistory uses, though it calls a
     * different script.
     */
    @GET("get_wallet.php")
    fun getWallet(@Query("user_id") userId: Int): Call<WalletHistoryResponse>

    @GET("wallet_history.php")
    fun getWalletHistory(@Query("user_id") userId: Int): Call<WalletHistoryResponse>

    @POST("login.php")
    fun login(@Body request: LoginRequest):
            Call<LoginResponse>

    /**
     * Returns the raw, unparsed body; the caller must close that ResponseBody after reading it.
     */
    @FormUrlEncoded
    @POST("mark_notification_read.php")
    fun markAllNotificationsRead(
        @Field("user_id") userId: Int
    ): Call<ResponseBody>

    @POST("register.php")
    fun register(@Body request: RegisterRequest):
            Call<GenericResponse>

    @FormUrlEncoded
    @POST("remove_favorite_shop.php")
    fun removeFavoriteShop(
        @Field("user_id") userId: Int,
        @Field("seller_id") sellerId: Int
    ): Call<SimpleResponse>

    /**
     * Named parts carry plain values, while refundProof carries its own name and headers; when
     * refundProof is null, Retrofit leaves that part out.
     */
    @Multipart
    @POST("refund_request.php")
    fun requestRefund(
        @Part("order_id") orderId: RequestBody,
        @Part("reason") reason: RequestBody,
        @Part refundProof: MultipartBody.Part?
    ): Call<GenericResponse>

    @POST("save_order.php")
    fun saveOrder(@Body orderData: OrderRequest):
            Call<GenericResponse>

    /**
     * Replies with MessageResponse, the type getMessages also uses.
     */
    @FormUrlEncoded
    @POST("send_message.php")
    fun sendMessage(
        @Field("order_id") orderId: Int,
        @Field("sender_id") senderId: Int,
        @Field("receiver_id") receiverId: Int,
        @Field("message") message: String
    ): Call<MessageResponse>

    /**
     * Unlike requestRefund, the proof part is not nullable, so a file must always be attached.
     */
    @Multipart
    @POST("upload_payment_proof.php")
    fun uploadPaymentProof(
        @Part("order_id") orderId: RequestBody,
        @Part proof: MultipartBody.Part
    ): Call<GenericResponse>

    /**
     * Every nullable field that is null is left out of the form body, so only the values given are
     * sent.
     */
    @FormUrlEncoded
    @POST("update_profile.php")
    fun updateProfile(
        @Field("user_id") id: Int,
        @Field("name") name: String,
        @Field("phone") phone: String?,
        @Field("city") city: String?,
        @Field("barangay") barangay: String?,
        @Field("street") street: String?,
        @Field("password") password: String?
    ): Call<UserProfileResponse>
}
