/*
 * Gives the rain payroll-info and verification-code screens int aliases for view ids of the
 * imported R class; several repeat ids also exposed by app.rain.module.ViewIds.
 */
package app;

import com.melvilia.mybenefitswork.R;

/**
 * View ids of the rain payroll-info and verification-code screens.
 */
public final class ViewIds {
    public static final int confirm = R.id.rain_confirm;
    /**
     * Same R.id as employerStatusImg in app.rain.module.ViewIds; selectEmployer and
     * selectEmployerLayout below match that class too.
     */
    public static final int employerStatusImg = R.id.rain_employer_status_img;
    /**
     * Same R.id as _progressBar in app.rain.module.ViewIds, so both constants hold one value.
     */
    public static final int progressBar = R.id.rain_progress_bar;
    public static final int rainRefEmailId = R.id.rain_ref_email_id;
    public static final int rainRefPhone = R.id.rain_ref_phone;
    public static final int reConfirmPayrollEmailId = R.id.rain_re_confirm_payroll_email_id;
    public static final int reConfirmPayrollPhone = R.id.rain_re_confirm_payroll_phone;
    public static final int resendCode = R.id.rain_resend_code;
    public static final int selectEmployer = R.id.rain_select_employer;
    public static final int selectEmployerLayout = R.id.rain_select_employer_layout;
    public static final int selectedEmployerName = R.id.rain_selected_employer_name;
    public static final int updateProfileInformation = R.id.rain_update_profile_information;
    public static final int verificationCode = R.id.rain_verification_code;
    public static final int verificationRefEmail = R.id.rain_verification_ref_email;
    public static final int verificationRefMobile = R.id.rain_verification_ref_mobile;
    public static final int verifyCodeBtn = R.id.rain_verify_code_btn;
}
