package data

/**
 * Answer of /getAsyncTime; no caller reads its fields yet.
 */
class AsyTimeEntity : BaseEntity()
