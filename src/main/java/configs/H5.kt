package configs

import com.zm.common.BaseApplication
import com.zm.common.repository.http.HostHelper
import org.json.JSONObject

/**
 * The H5 pages. They are served from the API host, so the dynamic host setting (HostHelper's
 * "app_host_sp", key API.HOST_KEY) moves them with it.
 */
object H5 {
    /**
     * Computed on each read, so a changed host setting applies at once.
     */
    val h5_BASE_URL: String
        get() {
            val hosts = HostHelper.getHost(BaseApplication.app)
            // With no host JSON, or no entry under the key, it falls back to API.BASE_URL.
            val host = if (hosts.isEmpty()) "" else JSONObject(hosts).optString(API.HOST_KEY)
            // A host that ends in "/" loses it, so the path never has "//h5".
            return host.ifEmpty { API.BASE_URL }.trimEnd('/') + "/h5"
        }

    val HW_USER_AGREEMENT get() = "$h5_BASE_URL/user_agreement.html"
    val HW_PRIVACE_POLICY get() = "$h5_BASE_URL/privacy_policy.html"
}
