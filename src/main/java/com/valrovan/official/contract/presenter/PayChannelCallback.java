/*
 * Receives the pay channel data for a payment and passes it to the pay view, first as pay info and
 * then as the channel list with the amount. A failed request shows the error and also closes the
 * pay screen. The order callbacks, by contrast, only show the error.
 */
package com.valrovan.official.contract.presenter;

import android.util.Pair;

import com.valrovan.official.callback.Callback;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.PayChannel;

class PayChannelCallback implements Callback<PayChannel> {
    final PayPresenter presenter;
    final Pair<Boolean, String> amountPair;

    PayChannelCallback(PayPresenter presenter, Pair<Boolean, String> amountPair) {
        this.presenter = presenter;
        this.amountPair = amountPair;
    }

    @Override
    public void onComplete(PayChannel result) {
        handleChannels(result);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(SdkException e) {
        presenter.view.showError(e.getMessage());
        presenter.view.exit();
    }

    public void handleChannels(PayChannel payChannel) {
        presenter.view.showPayInfo(payChannel);
        // The amount is the second element of the pair given at construction, parsed as a long;
        // for example, "600" gives 600. Text that is not a number makes parseLong throw.
        presenter.view.showPayChannels(Long.parseLong(amountPair.second), payChannel.getChannelList());
    }
}
