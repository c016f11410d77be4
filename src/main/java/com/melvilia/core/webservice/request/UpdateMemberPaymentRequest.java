/*
 * Carries a member's payment details: bank or card data, a payment nonce, the payment type name,
 * group and member IDs, an API login ID and a client key. The fields have no @SerializedName, so
 * under Gson's default naming the keys are the field names exactly as written, with their capital
 * first letters.
 */
package com.melvilia.core.webservice.request;

import com.melvilia.core.model.BankInformation;
import com.melvilia.core.model.CreditCardInformation;
import com.melvilia.core.model.PaymentNonce;

public class UpdateMemberPaymentRequest extends BaseRequest {

	/**
	 * Several fields share the name of their type, as CreditCardInformation and PaymentNonce do;
	 * in an assignment the name means the field, which is why the setters need no this.
	 */
	private String ApiLoginId;
	private BankInformation BankAccountInformation;
	private String ClientKey;
	private CreditCardInformation CreditCardInformation;
	private String GroupId;
	private String MemberId;
	private PaymentNonce PaymentNonce;
	private String PaymentTypeName;

	public void setApiLoginId(String apiLoginId) {
		ApiLoginId = apiLoginId;
	}

	public void setBankAccountInformation(BankInformation bankAccountInformation) {
		BankAccountInformation = bankAccountInformation;
	}

	public void setClientKey(String clientKey) {
		ClientKey = clientKey;
	}

	public void setCreditCardInformation(
			CreditCardInformation creditCardInformation) {
		CreditCardInformation = creditCardInformation;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public void setMemberId(String memberId) {
		MemberId = memberId;
	}

	public void setPaymentNonce(PaymentNonce paymentNonce) {
		PaymentNonce = paymentNonce;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		PaymentTypeName = paymentTypeName;
	}

}
