/*
 * Checks the clipboard for a newly copied magnet link and offers to open it. Each run reads the
 * text of the first clip item and skips it if it equals the fragment's lastClipText. Otherwise it
 * records the text and tests it against a magnet pattern. On a match, a dialog asks the user, and
 * the positive button passes the text to HomeFragment.openMagnet. Because lastClipText is updated
 * before the pattern test, any given text is considered only once until something different is
 * copied.
 */
package app.home;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.ralnezo.ui.home.HomeFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//处理复制磁力事宜
public class HomeClipboardWatcher implements Runnable {

    public final HomeFragment homeFragment;

    public HomeClipboardWatcher(HomeFragment homeFragment)
    {
        this.homeFragment=homeFragment;

    }
    @Override
    public void run() {
        //处理剪切板
        ClipboardManager cm = (ClipboardManager)this.homeFragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪贴板的剪贴数据集
        ClipData clipData = cm.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            // 从数据集中获取（粘贴）第一条文本数据
            CharSequence clipText = clipData.getItemAt(0).getText();
            if (clipText == null) {
                return;
            }
            String copy_str = clipText.toString();
            Log.d("copy_str",copy_str);
            //与上次处理过的内容相同则跳过
            if (!copy_str.equals(this.homeFragment.lastClipText)){
                //记录本次处理的内容
                this.homeFragment.lastClipText=copy_str;
                // The pattern is anchored at the start and needs a btih hash of 32 to 40 letters
                // or digits. find() ignores whatever follows, so a link with extra parameters
                // still matches, and the whole text is opened.
                Pattern pa = Pattern.compile("^magnet:\\?xt=urn:btih:[A-Za-z0-9]{32,40}");
                Matcher ma = pa.matcher(copy_str);
                //匹配到磁力链接时询问是否打开
                if (ma.find()){
                    //弹出提示
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.homeFragment.getContext());
                    builder.setTitle("检测到你复制了磁力，是否打开？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HomeFragment.openMagnet(copy_str);
                        }
                    });
                    builder.setNegativeButton("否", null);
                    builder.show();
                }
            }
        }
    }
}
