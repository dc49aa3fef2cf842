/*
 * Wraps one API call as an action name plus a typed body, the shape Gson writes as an object with
 * "action" and "body" keys. The uid is left out of JSON and gives each instance its own
 * identifier, and Action gathers the action-name constants.
 */
package com.lanlarel.android.api.requests;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * T is bounded by BaseBody so every envelope's body has BaseBody's fields; a null body is still
 * accepted, and Gson omits null fields by default.
 */
public final class CrslRequest<T extends BaseBody> {
    @SerializedName("action")
    private final String action;

    @SerializedName("body")
    private final T body;

    /** Names this request in the socket's record of answered requests; never sent. */
    private final transient String uid = UUID.randomUUID().toString();

    /**
     * action is stored as given with no check, so pass an Action constant to keep the spelling
     * consistent.
     */
    public CrslRequest(String action, T body) {
        this.action = action;
        this.body = body;
    }

    public final String getAction() {
        return this.action;
    }

    /**
     * Distinct for each instance even when action and body are identical, and unchanged if the
     * same instance is sent again.
     */
    public final String getUid() {
        return this.uid;
    }

    /**
     * Compile-time string constants, so they are inlined into callers; the private constructor
     * leaves INSTANCE as the only instance.
     */
    public static final class Action {
        public static final String AUTH_PHONE = "auth_phone";
        public static final String CONFIRM = "confirm";
        public static final String RECONNECT = "reconnect";
        public static final String DISCONNECT = "disconnect";

        public static final String LOGOUT = "logout";
        public static final String FIND_START = "find_start";
        public static final String FIND_STOP = "find_stop";
        public static final String MASK_LIST = "mask_list";

        public static final String VIDEOCHAT_START = "videochat_start";
        public static final String VIDEOCHAT_CALL = "videochat_call";

        public static final String VIDEOCHAT_PROLONGING = "videochat_prolonging";
        public static final String VIDEOCHAT_RESET = "videochat_reset";

        public static final String VIDEOCHAT_VOIP = "videochat_voip";

        public static final String VIDEOCHAT_REPORT = "videochat_report";
        public static final String VIDEOCHAT_FACE = "videochat_face";
        public static final String VIDEOCHAT_WRITE = "videochat_write";
        public static final String CHAT_LIST = "chat_list";
        public static final String CHAT_HISTORY = "chat_history";
        public static final String CHAT_READ = "chat_read";
        public static final String CHAT_ADD = "chat_add";
        public static final String CHAT_WRITE = "chat_write";
        public static final String CHAT_REMOVE = "chat_remove";
        public static final String MY_PROFILE = "my_profile";
        public static final String USER_PROFILE = "user_profile";
        public static final String MY_POSITION = "my_position";
        public static final String MY_DEVICE = "my_device";
        public static final String DATING_SETTING = "dating_setting";
        public static final String DATING_LIST = "dating_list";
        public static final String DATING_LIKED_LIST = "dating_liked_list";
        public static final String DATING_LIKE = "dating_like";
        public static final String DATING_DISLIKE = "dating_dislike";
        public static final String AUTH_SOCIAL = "auth_social";
        public static final String MY_LANG = "my_lang";
        public static final String FEEDBACK_ADD = "feedback_add";
        public static final String MY_PROMOTION = "my_promotion";
        public static final String DATING_REMOVE_DISLIKE = "dating_remove_dislike";
        public static final String MY_INVITE = "my_invite";
        /**
         * The constant name and its value differ: this sends "dating_report".
         */
        public static final String DATING_REPORT_USER = "dating_report";
        public static final String DATING_MATCH_EXTEND = "dating_match_extend";
        public static final String MY_UPLOAD_SCREENSHOT = "my_upload_screenshot";
        public static final String MY_ADD_COIN_FROM_PAYMENT = "my_add_coin_from_payment";
        public static final String MY_ACTIVATE_SUBSCRIPTION = "my_activate_subscription";
        public static final String MY_SHOW_SUBSCRIPTION_PROMO = "my_show_subscription_promo";
        public static final Action INSTANCE = new Action();


        private Action(){
        }
    }

}
