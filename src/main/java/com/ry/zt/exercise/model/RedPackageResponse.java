/*
 * A serializable response for red packets that exposes image URLs and a message through public
 * fields.
 */
package com.ry.zt.exercise.model;

import com.mivatec.common.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 红包Response
 *
 */
public class RedPackageResponse extends BaseResponse implements Serializable{
    private static final long serialVersionUID = 132423423L;

    public ArrayList<String> imgUrls;

    public String message;


}
