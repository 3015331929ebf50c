/*
 * Builds encrypted XML requests for two remote calls: an imsiInfo request keyed by IMSI and a
 * queryFlowInfo request keyed by phone number. It also pulls the phone number and token out of an
 * XML reply. Both builders write the same header fields (source, source password, client type and
 * a millisecond timestamp). Both pass the finished XML to TelecomDesUtils.encrypt and return its
 * hex. getTelecomPhoneNo reads a reply by plain substring search, not with an XML parser.
 */
package com.mivatec.account.api;

import android.text.TextUtils;

import com.mivatec.account.bean.TelePhoneBean;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.main.FlowCenterMgr;

import java.util.Date;

public class TelecomUtil {
	
	private static final String source = "SOURCE_ID_PLACEHOLDER";//应用编号
	private static final String sourcePassword = "SOURCE_PASSWORD_PLACEHOLDER";//应用密码

	public static String getPhoneNoRequestParams(String imsi){
		String fragment = "";
// The request is built only when PhoneUtil.getProvidersCode returns 0; for any other value the
// method returns "". A built request can still come back null if encryption fails.
if(PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()) == 0){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("<Request><HeaderInfos><ClientType>#4.4.0#channel11#samsung SCH-710#</ClientType><Source>");
		sBuilder.append(source).append("</Source><SourcePassword>").append(sourcePassword);
		sBuilder.append("</SourcePassword><Token></Token><UserLoginName></UserLoginName><Code>imsiInfo</Code><Timestamp>");
		sBuilder.append(new Date().getTime()).append("</Timestamp></HeaderInfos><Content><Attach>");
		sBuilder.append("test").append("</Attach><FieldData><ImsiNbr>");
		sBuilder.append(imsi).append("</ImsiNbr></FieldData>");
		sBuilder.append("</Content></Request>");
		
		fragment = TelecomDesUtils.encrypt(sBuilder.toString());
}
		return fragment;		
	}
	
	public static String getPhoneFlowInfoParams(String token, String phoneNo){
		String fragment = "";
        // If either value is null or empty, no request is built and "" is returned. Otherwise
        // phoneNo fills both UserLoginName and PhoneNum.
        if(TextUtils.isEmpty(token)|| TextUtils.isEmpty(phoneNo)){
        	return fragment;
        }
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("<Request><HeaderInfos><Code>queryFlowInfo</Code><Source>");
		sBuilder.append(source).append("</Source><SourcePassword>").append(sourcePassword);
		sBuilder.append("</SourcePassword><UserLoginName>").append(phoneNo).append("</UserLoginName><ClientType>#4.4.0#channel11#samsung SCH-710#</ClientType><Token>");
		sBuilder.append(token).append("</Token><Timestamp>");
		sBuilder.append(new Date().getTime()).append("</Timestamp></HeaderInfos><Content><Attach>");
		sBuilder.append("test").append("</Attach><FieldData><PhoneNum>");
		sBuilder.append(phoneNo).append("</PhoneNum></FieldData>");
		sBuilder.append("</Content></Request>");
		
		fragment = TelecomDesUtils.encrypt(sBuilder.toString());
        
        return fragment;
	}
	
	/**
	 * Returns null only for a null response. Otherwise it returns a bean whose fields hold the
	 * trimmed text between the first opening tag and the first closing tag, or "" when the opening
	 * tag is absent.
	 */
	public static TelePhoneBean getTelecomPhoneNo(String response){
		 TelePhoneBean telecomPhone = null;
		     if(response != null){
		    	 // An opening tag without its closing tag makes substring throw. The catch keeps
		    	 // the bean already created, with both fields unset because the setters have not
		    	 // run yet.
		    	 try{
		    		 telecomPhone = new TelePhoneBean();
		    		 String phoneNbr = null;
		    		 String token = null;
		    		 if(response.indexOf("<PhoneNbr>")!=-1){
		    		   // 10 and 7 are the lengths of <PhoneNbr> and <Token>, so each substring
		    		   // starts just after its tag: "<Token> ab </Token>" yields " ab ", which is
		    		   // trimmed to "ab".
		    		   phoneNbr = response.substring(response.indexOf("<PhoneNbr>")+10, response.indexOf("</PhoneNbr>"));
		    		 }
		    		 if(response.indexOf("<Token>")!=-1){
		    		   token = response.substring(response.indexOf("<Token>")+7, response.indexOf("</Token>"));		    			 
		    		 }
		    		 telecomPhone.setPhoneNbr(phoneNbr==null ? "" : phoneNbr.trim());
		    		 telecomPhone.setToken(token==null ? "" : token.trim());

		    	 }catch(Exception e){
		    		 
		    	 }
		     }
		   
		     return telecomPhone;
	}
	
}
