package ru.zenrenix.taxophone.api.zenrenix.helpers;

/** The API's endpoint names: each call's last path segment, by which ProxyUrlInterceptor picks its host. */
public final class TaxophoneApiParamsKeeper {

    private TaxophoneApiParamsKeeper() { }

    public static String getFastAuthRequest() { return "get_fast_auth"; }
    public static String getCheckAuthRequest() { return "get_check_auth"; }
    public static String getStartAuthRequest() { return "get_start_auth"; }
    public static String getFinishAuthRequest() { return "get_finish_auth"; }
    public static String getCarPhotoRequest() { return "get_car_photo"; }
    public static String getCreateOrderRequest() { return "get_create_order"; }
    public static String cancelOrderRequest() { return "cancel_order"; }
    public static String setCrewRequest() { return "set_crew"; }
    public static String calcOrderCostRequest() { return "calc_order_cost"; }
    public static String getOrderStateRequest() { return "get_order_state"; }
    public static String feedBackRequest() { return "feed_back"; }
    public static String getOptimalCrewsRequest() { return "get_optimal_crews"; }
    public static String getCrewsCoordsRequest() { return "get_crews_coords"; }
    public static String setOrderPaymentDetailsRequest() { return "set_order_payment_details"; }
    public static String getNewsRequest() { return "get_news"; }
    public static String getNewsVersionRequest() { return "get_news_version"; }
    public static String checkCodeRequest() { return "check_code"; }
    public static String optionsRequest() { return "options"; }
    public static String clientIsComingRequest() { return "client_is_coming"; }
    public static String connectClientAndDriverRequest() { return "connect_client_and_driver"; }
    public static String updateOrderRequest() { return "update_order"; }
    public static String getDriverPhotoRequest() { return "get_driver_photo"; }
    public static String getOrderCancelReasonsRequest() { return "get_order_cancel_reasons"; }
    public static String getOrdersHistoryRequest() { return "get_orders_history"; }
    public static String deleteOrderFromHistoryRequest() { return "delete_order_from_history"; }
    public static String getCrewsTracksRequest() { return "get_crews_tracks"; }
    public static String getOrderBundleTypesRequest() { return "get_order_bundle_types"; }
    public static String findVehiclesForOrderBundleRequest() { return "find_vehicles_for_order_bundle"; }
    public static String getOrderBundlesRequest() { return "get_order_bundles"; }
    public static String getOrdersByBundleRequest() { return "get_orders_by_bundle"; }
    public static String cancelOrderBundleRequest() { return "cancel_order_bundle"; }
    public static String getOrderBundlesHistoryRequest() { return "get_order_bundles_history"; }
    public static String getFactOrderRouteRequest() { return "get_fact_order_route"; }
    public static String getRoadEventTypesRequest() { return "get_road_event_types"; }
    public static String getRoadEventsRequest() { return "get_road_events"; }
    public static String createRoadEventRequest() { return "create_road_event"; }
    public static String getChatMessagesByOrderRequest() { return "get_chat_messages_by_order"; }
    public static String sendChatMessageByOrderRequest() { return "send_chat_message_by_order"; }
    public static String setReadChatMessageIdRequest() { return "set_read_chat_message_id"; }
    public static String getCardsRequest() { return "get_cards"; }
    public static String verifyCardRequest() { return "verify_card"; }
    public static String bindCardRequest() { return "bind_card"; }
    public static String payByCardRequest() { return "pay_by_card"; }
    public static String getSessionTokenRequest() { return "get_session_token"; }
    public static String checkGooglePayRequest() { return "check_google_pay"; }
    public static String confirmGooglePayRequest() { return "confirm_google_pay"; }
    public static String createTransactionRequest() { return "create_transaction"; }
    public static String getTransactionInfoRequest() { return "get_transaction_info"; }
    public static String getPaymentStatusRequest() { return "get_payment_status"; }
    public static String getFareRequest() { return "get_fare"; }
    public static String getMyOrdersRequest() { return "get_my_orders"; }
    public static String getServerTimeRequest() { return "get_server_time"; }
    public static String getCrewGroupsRequest() { return "get_crew_groups"; }
    public static String getRequirementsRequest() { return "get_requirements"; }
    public static String getOptionsRequest() { return "get_options"; }
    public static String getTaxiInfoRequest() { return "get_taxi_info"; }
    public static String getClientInfoRequest() { return "get_client_info"; }
    public static String getGroupRequest() { return "get_group"; }
    public static String getAddressesInRadiusRequest() { return "get_addresses_in_radius"; }
    public static String getAddressesLikeRequest() { return "get_addresses_like"; }
}
