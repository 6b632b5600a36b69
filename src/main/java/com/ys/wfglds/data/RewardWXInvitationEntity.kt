/*
 * Holds a mutable invitation code that starts empty until it is assigned.
 */
package com.ys.wfglds.data

class RewardWXInvitationEntity {
    /**
     * 邀请码
     */
    var invitationCode: String = ""
}
