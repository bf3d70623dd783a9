/*
 * Parses an account JSON string into a VikiAccountDetails built from six string fields: name, sub,
 * birthdate, gender, custom:tenant and phone_number.
 */
package com.alberix.pyoneplay.parsers;

import com.alberix.pyoneplay.pyoneplayimplementations.VikiAccountDetails;

import hu.sydator.commons.net.ThrowingParser;

import org.json.JSONObject;

public class VikiAccountDetailsParser implements ThrowingParser<String, VikiAccountDetails, Exception> {


    @Override
    public VikiAccountDetails parse(String str) throws Exception {


        try {

            JSONObject jsonObject = new JSONObject(str);

            // optString gives an empty string for an absent key, so missing fields do not fail;
            // text that is not a JSON object throws and is rethrown unchanged.
            return new VikiAccountDetails(
                    jsonObject.optString("name"),
                    jsonObject.optString("sub"),
                    jsonObject.optString("birthdate"),
                    jsonObject.optString("gender"),
                    jsonObject.optString("custom:tenant"),
                    jsonObject.optString("phone_number")
            );

        } catch (Exception e) {
            throw e;
        }
    }
}
