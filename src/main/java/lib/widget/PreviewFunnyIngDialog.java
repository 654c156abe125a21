/*
 * Declares the fields and click handler that the matching ViewBinder fills and wires; this class
 * does no view lookup of its own.
 */
package lib.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ma.movie.R;

import uk.co.senab.photoview.PhotoView;

public class PreviewFunnyIngDialog {
    @Bind(R.id.img_preview)
    PhotoView imgPreview;
    @Bind(R.id.txt_title)
    TextView txtTitle;

    /**
     * Both close-screen and share taps land here, and the handler tells them apart by view id.
     */
    @OnClick({R.id.img_out_screen, R.id.img_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_out_screen:
                break;
            case R.id.img_share:
                break;
        }
    }
}
