/*
 * Rewrites the host and port of each outgoing OkHttp request, choosing them from the last path
 * segment of the request URL. intercept reads that segment as the endpoint name and picks a
 * HostPort. For the two address endpoints it uses the custom setting when that is enabled; every
 * other case goes through selectHostPort, which maps known endpoints to either the service or the
 * client-service address from string resources. It then rebuilds the URL and the request and
 * passes them down the chain. Both resource-based HostPorts are cached in fields on first use, and
 * getBaseUrl builds the https base URL from the service address.
 */
package ru.zenrenix.taxophone.api.zenrenix.proxy

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import ru.zenrenix.taxophone.R
import ru.zenrenix.taxophone.TaxophoneApplication
import ru.zenrenix.taxophone.api.zenrenix.helpers.TaxophoneApiParamsKeeper
import ru.zenrenix.taxophone.api.zenrenix.model.HostPort
import ru.zenrenix.taxophone.core.settings.AppSettings
import java.io.IOException

class ProxyUrlInterceptor : Interceptor {
    /**
     * Null until getServiceHostPort first runs, whether from a request or from getBaseUrl; it is
     * then reused for the life of this interceptor.
     */
    private var serviceHostPort: HostPort? = null
    /**
     * Filled lazily by getClientServiceHostPort in the same way as serviceHostPort.
     */
    private var clientServiceHostPort: HostPort? = null

    private fun parseSettingsHostPort(): HostPort {
        val hostWithPort = AppSettings.getInstance().getCustomHostPort()
        val parsed = hostWithPort.split(":".toRegex()).toTypedArray()

        return if (parsed.size == 1) {
            // default port
            HostPort(parsed[0], "443")
        } else {
            HostPort(parsed[0], parsed[1])
        }
    }

    private fun resolveHostPort(endpointName: String): HostPort {
        return selectHostPort(endpointName)
    }

    private fun getServiceHostPort(): HostPort {
        if (serviceHostPort == null) {
            val context = TaxophoneApplication.AppContextHolder.getAppContext()
            serviceHostPort = HostPort(context.getString(R.string.service_address), context.getString(R.string.service_port))
        }
        return serviceHostPort!!
    }

    /**
     * Matches by string equality against the names returned by TaxophoneApiParamsKeeper. The when
     * takes the first matching branch, so a name listed in both groups goes to the service
     * address.
     */
    private fun selectHostPort(endpointName: String): HostPort {
        return when (endpointName) {
            TaxophoneApiParamsKeeper.getFastAuthRequest(),
            TaxophoneApiParamsKeeper.getCheckAuthRequest(),
            TaxophoneApiParamsKeeper.getStartAuthRequest(),
            TaxophoneApiParamsKeeper.getFinishAuthRequest(),
            TaxophoneApiParamsKeeper.getCarPhotoRequest(),
            TaxophoneApiParamsKeeper.getCreateOrderRequest(),
            TaxophoneApiParamsKeeper.cancelOrderRequest(),
            TaxophoneApiParamsKeeper.setCrewRequest(),
            TaxophoneApiParamsKeeper.calcOrderCostRequest(),
            TaxophoneApiParamsKeeper.getOrderStateRequest(),
            TaxophoneApiParamsKeeper.feedBackRequest(),
            TaxophoneApiParamsKeeper.getOptimalCrewsRequest(),
            TaxophoneApiParamsKeeper.getCrewsCoordsRequest(),
            TaxophoneApiParamsKeeper.setOrderPaymentDetailsRequest(),
            TaxophoneApiParamsKeeper.getNewsRequest(),
            TaxophoneApiParamsKeeper.getNewsVersionRequest(),
            TaxophoneApiParamsKeeper.checkCodeRequest(),
            TaxophoneApiParamsKeeper.optionsRequest(),
            TaxophoneApiParamsKeeper.clientIsComingRequest(),
            TaxophoneApiParamsKeeper.connectClientAndDriverRequest(),
            TaxophoneApiParamsKeeper.updateOrderRequest(),
            TaxophoneApiParamsKeeper.getDriverPhotoRequest(),
            TaxophoneApiParamsKeeper.getOrderCancelReasonsRequest(),
            TaxophoneApiParamsKeeper.getOrdersHistoryRequest(),
            TaxophoneApiParamsKeeper.deleteOrderFromHistoryRequest(),
            TaxophoneApiParamsKeeper.getCrewsTracksRequest(),
            TaxophoneApiParamsKeeper.getOrderBundleTypesRequest(),
            TaxophoneApiParamsKeeper.findVehiclesForOrderBundleRequest(),
            TaxophoneApiParamsKeeper.getOrderBundlesRequest(),
            TaxophoneApiParamsKeeper.getOrdersByBundleRequest(),
            TaxophoneApiParamsKeeper.cancelOrderBundleRequest(),
            TaxophoneApiParamsKeeper.getOrderBundlesHistoryRequest(),
            TaxophoneApiParamsKeeper.getFactOrderRouteRequest(),
            TaxophoneApiParamsKeeper.getRoadEventTypesRequest(),
            TaxophoneApiParamsKeeper.getRoadEventsRequest(),
            TaxophoneApiParamsKeeper.createRoadEventRequest(),
            TaxophoneApiParamsKeeper.getChatMessagesByOrderRequest(),
            TaxophoneApiParamsKeeper.sendChatMessageByOrderRequest(),
            TaxophoneApiParamsKeeper.getCardsRequest(),
            TaxophoneApiParamsKeeper.verifyCardRequest(),
            TaxophoneApiParamsKeeper.bindCardRequest(),
            TaxophoneApiParamsKeeper.payByCardRequest(),
            TaxophoneApiParamsKeeper.getSessionTokenRequest(),
            TaxophoneApiParamsKeeper.checkGooglePayRequest(),
            TaxophoneApiParamsKeeper.confirmGooglePayRequest(),
            TaxophoneApiParamsKeeper.createTransactionRequest(),
            TaxophoneApiParamsKeeper.getTransactionInfoRequest(),
            TaxophoneApiParamsKeeper.getPaymentStatusRequest(),
            TaxophoneApiParamsKeeper.getFareRequest(),
            TaxophoneApiParamsKeeper.setReadChatMessageIdRequest() -> getServiceHostPort()

            // These endpoints are sent to the client-service address instead of the main service
            // address.
            TaxophoneApiParamsKeeper.getMyOrdersRequest(),
            TaxophoneApiParamsKeeper.getServerTimeRequest(),
            TaxophoneApiParamsKeeper.getCrewGroupsRequest(),
            TaxophoneApiParamsKeeper.getRequirementsRequest(),
            TaxophoneApiParamsKeeper.getOptionsRequest(),
            TaxophoneApiParamsKeeper.getTaxiInfoRequest(),
            TaxophoneApiParamsKeeper.getClientInfoRequest(),
            TaxophoneApiParamsKeeper.getGroupRequest() -> getClientServiceHostPort()

            else -> {
                // An endpoint that is in neither list is logged as an error and still sent,
                // falling back to the main service address.
                Log.e("ProxyUrlSelectionInterc", String.format("Need to define URL for endpoint: %s", endpointName))
                getServiceHostPort()
            }
        }
    }

    private fun getClientServiceHostPort(): HostPort {
        if (clientServiceHostPort == null) {
            val context = TaxophoneApplication.AppContextHolder.getAppContext()
            clientServiceHostPort = HostPort(context.getString(R.string.client_service_address), context.getString(R.string.client_service_port))
        }

        return clientServiceHostPort!!
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val pathSegments = chain.request().url().pathSegments()
        // The endpoint name is the final path segment. A URL ending in
        // ".../taxi_caller_api/v1/getNews" yields "getNews".
        val endpointName = pathSegments[pathSegments.size - 1]

        // Для этих интерфейсов надо использовать значения, указанные в настройках
        val hostPort: HostPort = if (endpointName == TaxophoneApiParamsKeeper.getAddressesInRadiusRequest()
                || endpointName == TaxophoneApiParamsKeeper.getAddressesLikeRequest()) {
            // The custom host applies only to these two endpoints, and only when enabled. When
            // disabled, they are routed like any other endpoint.
            if (AppSettings.getInstance().isCustomHostPortEnabled()) {
                parseSettingsHostPort()
            } else {
                selectHostPort(endpointName)
            }
        } else {
            resolveHostPort(endpointName)
        }

        // Scheme, path and query stay the same; only host and port change. toInt throws
        // NumberFormatException if the chosen port string is not a number.
        val newHttpUrl = request.url().newBuilder()
            .host(hostPort.host)
            .port(hostPort.port.toInt())
            .build()

        // a request without its own tag reports itself as the tag
        val tag = request.tag()?.let {
            // Passing null rather than the old request means the rebuilt request carries no tag
            // pointing at the request it replaces.
            if (it == request) null else it
        }

        val newRequest = request.newBuilder()
            .url(newHttpUrl)
            .tag(tag)
            .build()

        return chain.proceed(newRequest)
    }

    /**
     * The base URL always uses the main service address. Per-request routing is left to intercept,
     * which swaps host and port afterwards.
     */
    fun getBaseUrl(): String {
        val context = TaxophoneApplication.AppContextHolder.getAppContext()
        val version = context.getString(R.string.api_version)

        val defaultHostPort = getServiceHostPort()

        return String.format("https://%1\$s:%2\$s/taxi_caller_api/%3\$s/", defaultHostPort.host, defaultHostPort.port, version)
    }
}
