/*
 * Reuses InitData's ChannelDataBean for each channel. data is null when the answer has no list.
 */
package com.zenviria.mobilesdk.net.model;

import java.util.List;

/**
 * Pay channels the server offers for an order.
 */
public class PayChannelData {
    private List<InitData.DataBean.ChannelDataBean> data;

    public List<InitData.DataBean.ChannelDataBean> getData() {
        return data;
    }
}
