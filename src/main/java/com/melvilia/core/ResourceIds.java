/*
 * Copies the string resource ids that core uses into plain int constants, so code can name them
 * without the generated R class. Each constant holds only an id. The text itself comes from a
 * Context's getString at run time, so it follows the current configuration and resources.
 */
package com.melvilia.core;

/**
 * String resource ids of core (base URLs, keys, texts of the base screens and dialogs).
 */
public final class ResourceIds {
    /**
     * Base URLs and a URL template of the backends and web pages, held as resource ids; nothing
     * here is a URL until it is read through getString.
     */
    public static final int api_base_url = R.string.api_base_url;
    public static final int benefit_base_url = R.string.benefit_base_url;
    public static final int platform_app_id = R.string.platform_app_id;
    public static final int deals_api_key = R.string.deals_api_key;
    public static final int spotawellness_api_key = R.string.spotawellness_api_key;
    public static final int e_card_url = R.string.e_card_url;
    public static final int chatbot_base_url = R.string.chatbot_base_url;
    public static final int chatbot_url_template = R.string.chatbot_url_template;
    /**
     * Plan and provider identifiers, kept as string resources like the URLs.
     */
    public static final int braintree_plan = R.string.braintree_plan;
    public static final int pcp_plan = R.string.pcp_plan;
    public static final int pcp_provider = R.string.pcp_provider;
    public static final int my_insurance_group_number = R.string.my_insurance_group_number;
    public static final int reward = R.string.reward;
    /**
     * Key and token entries; only their resource ids are compiled in here, and their texts are
     * read from the string resources.
     */
    public static final int gardafen_key = R.string.gardafen_key;
    public static final int piwik_url = R.string.piwik_url;
    public static final int rain_base_url = R.string.rain_base_url;
    public static final int rain_token = R.string.rain_token;
    public static final int secret_key = R.string.secret_key;
    /**
     * The two constant names here differ from their resource names, so search by the R name when
     * tracing where these texts are defined.
     */
    public static final int companyIdRes = R.string.edoc_company_id;
    public static final int companyPasswordRes = R.string.edoc_company_password;
    /**
     * Texts of the shared progress, alert and no-network dialogs of the base screens.
     */
    public static final int network_error_message = R.string.network_error_message;
    public static final int progressDialogMessage = R.string.core_progress_dialog_message;
    public static final int alertDialogButton = R.string.core_alert_dialog_button;
    public static final int noNetworkError = R.string.core_no_network_error;
    /**
     * Folder and file name of crash reports, read as a pair; the log folder and log file below
     * form a second pair.
     */
    public static final int crashReportFolder = R.string.core_crash_report_folder;
    public static final int crashReportFile = R.string.core_crash_report_file;
    /**
     * Texts for the camera and storage permission requests and for the image picker's title.
     */
    public static final int cameraPermissionMessage = R.string.core_camera_permission_message;
    public static final int readStoragePermissionMessage = R.string.core_read_storage_permission_message;
    public static final int writeStoragePermissionMessage = R.string.core_write_storage_permission_message;
    public static final int imagePickerTitle = R.string.core_image_picker_title;
    public static final int allYearsLabel = R.string.core_all_years_label;
    /**
     * Dependent actions come in pairs: one text for a single button and a "_list" variant for the
     * same action in a list.
     */
    public static final int inviteButtonText = R.string.dependent_invite_button;
    public static final int reinviteButtonText = R.string.dependent_reinvite_button;
    public static final int deactivateButtonText = R.string.dependent_deactivate_button;
    public static final int activateButtonText = R.string.dependent_activate_button;
    public static final int inviteListButtonText = R.string.dependent_invite_list_button;
    public static final int reinviteListButtonText = R.string.dependent_reinvite_list_button;
    public static final int deactivateListButtonText = R.string.dependent_deactivate_list_button;
    public static final int activateListButtonText = R.string.dependent_activate_list_button;
    /**
     * Status labels for dependents, including a separate label for a repeated deactivation.
     */
    public static final int inviteStatusLabel = R.string.dependent_invite_status;
    public static final int deactivateStatusLabel = R.string.dependent_deactivate_status;
    public static final int activateStatusLabel = R.string.dependent_activate_status;
    public static final int repeatedDeactivateStatusLabel = R.string.dependent_repeated_deactivate_status;
    public static final int loadingMessage = R.string.core_loading_message;
    public static final int alertTitle = R.string.core_alert_title;
    public static final int noNetworkMessage = R.string.core_no_network_message;
    public static final int logFolderName = R.string.core_log_folder_name;
    public static final int logFileName = R.string.core_log_file_name;
}
