package configs

/**
 * The app's API server. Its host is looked up by HostInterceptor under HOST_KEY, so the dynamic
 * host setting ("app_host_sp") can send it elsewhere.
 */
object API {
    const val BASE_URL = "https://api.example"

    /** The newer endpoints; they are served from the same host. */
    const val BASE_URL_NEW = BASE_URL

    /**
     * The key of this server in the host table and in HostHelper's host JSON.
     */
    const val HOST_KEY = "api"
}
