/*
 * Lists authorization codes in a RecyclerView and lets the user redeem codes that are not yet
 * activated. Each bind fills a row from the code list and records a per-position summary line,
 * which getSummary joins in list order. Tapping the status text of a status-1 code looks up
 * authorization info on the service handler. It then returns to the UI thread to show one of two
 * confirmation dialogs. Confirming posts the redeem request back to the service handler. On
 * success the private showSuccessToast closes the dialogs, shows a toast and notifies the
 * listener. The context must be an AuthorizationInfoActivity, because every return to the UI
 * thread casts it.
 */
package soldevo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.AuthorizationInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A raw RecyclerView.Adapter, so onCreateViewHolder and onBindViewHolder work with the base
 * ViewHolder and pass it on to the typed inflateHolder and bindItem.
 */
public class AuthCodeAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, held by reference. Later
     * changes the caller makes show up in getItemCount and the next bind.
     */
    List<OrderMessageApi.AucodeInfo> codes = new ArrayList<>();
    /**
     * Stays null until setOnAuthorizedListener is called. showSuccessToast checks it before
     * calling.
     */
    OnAuthorizedListener listener;
    // 记录授权码相关信息拼接字符串
    StringBuilder summary = new StringBuilder();
    // 每行绑定时记下的那一行，按位置
    SparseArray<String> summaryLines = new SparseArray<>();
    // 自定义弹框
    CustomViewDialog popup;
    // 确认弹框
    UninstallDialog confirmDialog;
    // 授权信息
    SearchVipDayInteraction.SearchVipDayResponse authResponse;

    /**
     * Holds the row view inflated most recently. The holder constructor looks up its child views
     * here instead of in itemView, so a holder must be built right after its view is inflated, as
     * inflateHolder does.
     */
    View rootView;

    @Override
    public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull RecyclerView.ViewHolder holder, int position) {
        bindItem((AuthCodeViewHolder) holder,position);
    }

    @NonNull
    @org.jetbrains.annotations.NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    class AuthCodeViewHolder extends RecyclerView.ViewHolder {

        TextView serialNumText;
        TextView codeText;
        ImageView activationIcon;
        TextView useStatusText;
        /**
         * The layout's original colors, saved once per holder so bindItem can restore them after a
         * status-3 row has greyed the text.
         */
        ColorStateList codeTextColors;
        ColorStateList serialNumTextColors;

        public AuthCodeViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            // At this point rootView is the same view as itemView, because inflateHolder assigns
            // the field just before it calls this constructor.
            serialNumText = (TextView) rootView.findViewById(R.id.tv_serial_num);
            codeText = (TextView) rootView.findViewById(R.id.tv_code);
            activationIcon = (ImageView) rootView.findViewById(R.id.iv_ifactivation);
            useStatusText = (TextView) rootView.findViewById(R.id.tv_ifuse);
            codeTextColors = codeText.getTextColors();
            serialNumTextColors = serialNumText.getTextColors();
        }
    }

    /**
     * The list must not be null: getItemCount calls size on it directly.
     */
    public AuthCodeAdapter(Context context, List<OrderMessageApi.AucodeInfo> mAucodeInfo) {
        this.context = context;
        this.codes = mAucodeInfo;
    }

    @NonNull
    @org.jetbrains.annotations.NotNull
    public AuthCodeViewHolder inflateHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.authro_code_item, parent, false);
        AuthCodeViewHolder holder = new AuthCodeViewHolder(rootView);
        return holder;
    }

    /**
     * Fills one row and records its code and status as the summary line of its position. A row
     * that RecyclerView binds again, for example after scrolling, replaces its line.
     */
    public void bindItem(@NonNull @org.jetbrains.annotations.NotNull AuthCodeViewHolder holder, int position) {
        // Ends up in the summary line. It stays empty for any status other than 1, 2 or 3.
        String useStatus = "";
        // The serial number is one-based: position 0 shows "1、" and position 4 shows "5、".
        holder.serialNumText.setText((position + 1) + "、");
        // A null name keeps whatever text the view already shows, and that text is also what the
        // summary line records.
        if (codes.get(position).getAucodeName() != null) {
            holder.codeText.setText(codes.get(position).getAucodeName());
        }
        // Status 1 is not activated, 2 is activated and 3 is expired. Any other value leaves
        // useStatus empty and the previous icon and status color in place. Only status 3 greys out
        // the code and serial text, which start from their layout colors on every bind.
        holder.codeText.setTextColor(holder.codeTextColors);
        holder.serialNumText.setTextColor(holder.serialNumTextColors);
        switch (codes.get(position).getAucodeStatus()) {
            case 1:
                holder.activationIcon.setBackground(context.getResources().getDrawable(R.mipmap.author_huang));
                holder.useStatusText.setTextColor(context.getResources().getColor(R.color.color_zi));
                useStatus = "未激活";
                break;
            case 2:
                holder.activationIcon.setBackground(context.getResources().getDrawable(R.mipmap.author_lv));
                holder.useStatusText.setTextColor(context.getResources().getColor(R.color.color_hui));
                useStatus= "已激活";
                break;
            case 3:
                holder.activationIcon.setBackground(context.getResources().getDrawable(R.mipmap.author_hui));
                holder.useStatusText.setTextColor(context.getResources().getColor(R.color.color_hui));
                holder.codeText.setTextColor(context.getResources().getColor(R.color.color_hui));
                holder.serialNumText.setTextColor(context.getResources().getColor(R.color.color_hui));
                useStatus = "已失效";
                break;
        }
        // A new listener replaces the old one on every bind. It reads the status again at click
        // time from the position captured when the row was bound.
        holder.useStatusText.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // Only a status-1 (not activated) code reacts to the tap. Every other status does
                // nothing.
                switch (codes.get(position).getAucodeStatus()) {
                    case 1:
                        // The authorization lookup runs on the background handler. The dialogs
                        // below are then built on the UI thread.
                        MainHandler.getServiceHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ErrorToastHandler request = new ErrorToastHandler();
                                // The response is also stored in authResponse, so the public
                                // showSuccessToast() can reuse it later. A null response shows
                                // nothing.
                                final SearchVipDayInteraction.SearchVipDayResponse response = ServerApi.getAuthorInfo(request,codes.get(position).getAucodeName());
                                authResponse = response;
                                if (response != null) {
                                    ((AuthorizationInfoActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    // With an old valid time the dialog shows the before and after
                                    // dates. Without one, a plain confirmation dialog offers the
                                    // redeem instead.
                                    if (response.getData().getOldValidTime() != null) {
                                        View childView = LayoutInflater.from(context).inflate(R.layout.use_authorization_child_view,null,false);
                                        TextView beforeTime = (TextView) childView.findViewById(R.id.tv_use_before_time);
                                        TextView afterTime = (TextView) childView.findViewById(R.id.tv_use_after_time);
                                        // Keeps the first ten characters of each reformatted date.
                                        // A reformatted string shorter than ten characters throws
                                        // StringIndexOutOfBoundsException.
                                        beforeTime.setText(DateUtils2.reformatDateString(response.getData().getOldValidTime()).substring(0,10));
                                        afterTime.setText(DateUtils2.reformatDateString(response.getData().getNewValidTime()).substring(0,10));
                                        popup = new CustomViewDialog(context,childView);
                                        popup.setTitleText("使用授权码");
                                        popup.resize(0,-150);
                                        popup.setConfirmListener(new CustomViewDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                // The redeem call runs on the service handler, off
                                                // the UI thread. The popup is closed only on the
                                                // success path, inside showSuccessToast.
                                                MainHandler.getServiceHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ErrorToastHandler request = new ErrorToastHandler();
                                                        // On success the toast uses the response from the
                                                        // lookup that opened this dialog, not the
                                                        // authResponse field.
                                                        if (ServerApi.useAuthorCode(request,codes.get(position).getAucodeName())) {
                                                            showSuccessToast(response);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        popup.show();
                                    } else {
                                        confirmDialog = new UninstallDialog(context);
                                        confirmDialog.setTexts("使用授权码", "使用后您将获得365天vip会员", "", "", new UninstallDialog.UninstallListener() {
                                            @Override
                                            public void onCancel() {
                                                // Cancel only closes the dialog. No request is sent.
                                                confirmDialog.dismiss();
                                            }

                                            @Override
                                            public void onSure() {
                                                MainHandler.getServiceHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ErrorToastHandler request = new ErrorToastHandler();
                                                        if (ServerApi.useAuthorCode(request,codes.get(position).getAucodeName())) {
                                                            showSuccessToast(response);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                    }
                                    });
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // The line is the code text, two spaces, the status and a newline, for example "ABC
        // 已激活\n". Binding the same position again overwrites its line.
        summaryLines.put(position, holder.codeText.getText().toString() + "  " + useStatus + "\n");
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return codes.size();
    }

    /**
     * Rebuilds summary from the recorded lines, one per code in list order, and returns it.
     */
    public StringBuilder getSummary() {
        // Clearing first means repeated calls do not pile up lines. The same builder is returned
        // each time, so a reference a caller keeps changes on the next call. Positions never bound
        // add "" through the default: with three codes where only positions 0 and 2 were bound,
        // the result has two lines.
        summary.setLength(0);
        for (int i = 0; i < codes.size(); i++) {
            summary.append(summaryLines.get(i, ""));
        }
        return summary;
    }

    /**
     * Precondition: a lookup must already have stored a non-null response in authResponse, because
     * the private overload reads its data.
     */
    public void showSuccessToast() {
        showSuccessToast(authResponse);
    }

    /**
     * Switches to the UI thread through the activity cast. Both dialog fields are checked
     * separately, since either one, or both, may have been created by earlier taps.
     */
    private void showSuccessToast(final SearchVipDayInteraction.SearchVipDayResponse response) {
        ((AuthorizationInfoActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popup != null) {
                    popup.dismiss();;
                }
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                AuthSuccessToast authToast = new AuthSuccessToast(context);
                authToast.setTipText("使用成功");
                // Shows only the first ten characters of the new valid time.
                authToast.setDescText("您的vip有效期至" + response.getData().getNewValidTime().substring(0,10));
                authToast.setDisplayDuration(2);
                authToast.show();
                // Notifies the owner only after the toast is shown. With no listener set, the flow
                // ends here.
                if (listener != null) {
                    listener.onAuthorized();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off.
     */
    public void setOnAuthorizedListener(OnAuthorizedListener listener) {
        this.listener = listener;
    }

    // 授权码使用完成回调
    public interface OnAuthorizedListener {
        void onAuthorized();
    }
}
