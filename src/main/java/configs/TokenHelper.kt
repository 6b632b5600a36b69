package configs

import android.content.Context
import com.zm.common.Kue

/**
 * The signed-in user's API token, kept in the app's preferences under "SAVE_TOKEN" (the key the H5
 * pages also ask for); getToken gives it as an Authorization value.
 */
object TokenHelper {
    /**
     * Also the key the H5 pages ask for.
     */
    const val KEY = "SAVE_TOKEN"

    /**
     * "" when no token is saved, so getToken then gives "Bearer " alone.
     */
    fun getTokenWithoutBearer(context: Context): String = Kue(context).sp.getString(KEY, "") ?: ""

    fun getToken(context: Context): String = "Bearer " + getTokenWithoutBearer(context)
}
