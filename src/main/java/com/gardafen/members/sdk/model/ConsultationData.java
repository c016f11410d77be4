/*
 * ActiveAndroid model for the consults table. Only consultId, methodRaw and statusRaw are
 * persisted columns. The other display fields and the raw JSON are held only in memory.
 */
package com.gardafen.members.sdk.model;

import android.text.SpannableStringBuilder;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONObject;

@Table (name = "consults")
public final class ConsultationData extends Model {

    @Column (name = "consultId")
    public String consultId = "";

    // Method and status are kept as raw ints, and no meaning is mapped to them here.
    @Column (name = "methodRaw")
    public int methodRaw;
    @Column (name = "statusRaw")
    public int statusRaw;
    public String specialtyName = "";
    public SpannableStringBuilder diagnosis = new SpannableStringBuilder();
    public String rxPrescribed = "";
    public String patientName = "";
    public String doctorsName = "";
    public String doctorsSpecialty = "";
    public String formattedDate = "";

    public boolean hasExcuse;

    public JSONObject rawData;

}
