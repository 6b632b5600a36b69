package data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user as the server answers it and as the user database keeps it (table user_info, whose
 * columns UserRoomMigration builds up to version 3). member is 1 for a registered user, 0 for a
 * tourist; online marks the user currently signed in on this device.
 */
@Entity(tableName = "user_info")
class UserInfoEntity(
    var token: String = "",
    var user_name: String = "",
    var head_img: String = ""
) : BaseEntity() {
    /**
     * An id of 0 makes Room assign a new one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var need_bind_phone: Boolean = false
    var member: Int = 0
    var online: Int = 0
    var deleted: Int = 0

    /**
     * The property delete is stored in the column isDelete; deleted is a separate column.
     */
    @ColumnInfo(name = "isDelete")
    var delete: Boolean = false
}
