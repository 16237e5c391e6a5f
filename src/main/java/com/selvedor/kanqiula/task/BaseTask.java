/*
 * Shared base for the network tasks, in which subclasses implement doLogic and doing calls it,
 * calling it once more after an ApiException. onPreExecute first runs onPreLogic, which cancels
 * the task when no network is available. Then, unless the task is cancelled, it shows a waiting
 * dialog that onFinish dismisses. onException sorts failures by type into a toast, the onEmptyData
 * hook, a login prompt or a tip dialog. The isShowDialog flag controls both the waiting dialog and
 * the tip dialog.
 */
package com.selvedor.kanqiula.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selvedor.kanqiula.AppContext;
import com.selvedor.kanqiula.AppFlags;
import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.api.ApiException;
import com.selvedor.kanqiula.api.EmptyDataException;
import com.selvedor.kanqiula.api.ErrorResponseException;
import com.selvedor.kanqiula.dialog.XSHAlertDialog;
import com.selvedor.kanqiula.dialog.XSHProgressDialog;
import com.selvedor.kanqiula.utils.NetworkUtils;

public abstract class BaseTask<Params, Progress, Result>
        extends AsyncJob<Params, Progress, Result> {
    /**
     * Set in onPreExecute only when a dialog is shown and cleared in onFinish, so null means no
     * waiting dialog is open.
     */
    XSHProgressDialog mWaitingDlg = null;

    XSHAlertDialog mNetWorkDlg = null;

    private Context mContext;

    /**
     * True by default; the one-argument constructor keeps that value, so tasks built that way show
     * the waiting dialog.
     */
    private boolean isShowDialog = true;

    public BaseTask(Context context, boolean isShowDialog) {
        this(context);
        this.isShowDialog = isShowDialog;
    }

    public BaseTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected final void onPreExecute() {
        onPreLogic();

        if (!isCancelled() && mContext != null && isShowDialog) {
            mWaitingDlg = XSHProgressDialog.create(mContext, null, "正在加载，请稍等", false, true);

            // Any key event on the dialog, not only back, calls onRefreshComplete; returning false
            // leaves the key to the dialog's default handling.
            mWaitingDlg.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    onRefreshComplete();
                    return false;
                }
            });
            mWaitingDlg.show();
        }
    }

    /**
     * When no network is available, onRefreshComplete and cancel(true) run every time, whether or
     * not the alert is shown.
     */
    public void onPreLogic() {
        if (!NetworkUtils.isNetworkAvailable()) {
            onRefreshComplete();
            // the "no network" dialog is shown only once
            if (AppFlags.networkDialogShown == false) {
                mNetWorkDlg = new XSHAlertDialog.Builder(mContext).setMessage("请检查网络是否连接")
                        .setPositiveButton(R.string.ok, null).create();
                mNetWorkDlg.show();

                mNetWorkDlg.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                // AppFlags.networkDialogShown is shared across all tasks, and this class never
                // resets it, so once it is set no later task of any subclass shows this alert.
                AppFlags.networkDialogShown = true;
            }
            cancel(true);
        }
    }

    @Override
    protected void onFinish(Result result) {
        if (mWaitingDlg != null) {
            mWaitingDlg.dismiss();
            mWaitingDlg = null;
        }
    }

    @Override
    protected Result doing(Params... params) {
        Result result = null;
        try {
            result = doLogic(params);
        } catch (ApiException e) {
            // one retry
            result = doLogic(params);
            Log.d("XXX", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

    protected abstract Result doLogic(Params... params);

    /**
     * Empty by default; onException calls it for EmptyDataException, so subclasses override it to
     * react to empty data.
     */
    protected void onEmptyData() { }

    /**
     * Reached for error code 401. The session is logged out before the dialog appears, and the
     * dialog offers only a cancel button.
     */
    protected void onLogin(String message) {
        UserSession.logout();
        XSHAlertDialog dialog = new XSHAlertDialog.Builder(mContext).setMessage(message)
                .setNegativeButton(R.string.cancel, null).create();
        dialog.show();
    }

    /**
     * No tip dialog appears when isShowDialog is false or the message is null or empty.
     */
    protected void onShowTipMessage(String message) {
        if (isShowDialog && !TextUtils.isEmpty(message)) {
            XSHAlertDialog dialog = new XSHAlertDialog.Builder(mContext).setMessage(message)
                    .setNegativeButton(R.string.cancel, null).create();
            dialog.show();
        }
    }

    /**
     * Empty hook, called when the network check fails and on any key event in the waiting dialog.
     */
    protected void onRefreshComplete() {

    }

    @Override
    protected void onException(Throwable ex) {
        if (ex instanceof ApiException) {
            String message = ((ApiException) ex).getMessage();
            Toast.makeText(AppContext.instance, message, Toast.LENGTH_LONG).show();
        } else if (ex instanceof EmptyDataException) {
            onEmptyData();
        } else if (ex instanceof ErrorResponseException) {
            ErrorResponseException exception = (ErrorResponseException) ex;
            // Only codes 401 and 1 get a response; any other error code is dropped without
            // feedback.
            if (exception.error.code == 401) {
                onLogin(exception.error.message);
            } else if (exception.error.code == 1) {
                onShowTipMessage(exception.error.message);
            }
        } else {
            String message = ex.getMessage();
            // Falls back to toString so the toast always has text; for example, an exception with
            // no message shows its class name.
            if (message == null || message.length() == 0) {
                message = ex.toString();
            }
            Toast.makeText(AppContext.instance, message, Toast.LENGTH_LONG).show();
        }
    }
}
