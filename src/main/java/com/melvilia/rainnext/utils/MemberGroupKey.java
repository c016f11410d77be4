/*
 * Each new instance reads the current member's ids from AppManager and joins them as
 * memberId_groupId in key.
 */
package com.melvilia.rainnext.utils;

import com.melvilia.core.utils.AppManager;

public final class MemberGroupKey {
    public String memberId;
    private String groupId;
    public String key;

    {
        memberId = AppManager.getInstance().getMember().getMemberId();
        groupId = AppManager.getInstance().getMember().getGroupId();
        key = memberId + "_" + groupId;
    }
}
