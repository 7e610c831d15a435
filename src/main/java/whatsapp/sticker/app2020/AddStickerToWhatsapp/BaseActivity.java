/*
 * Base for activities that show simple message dialogs and treat the toolbar Up button as a Back
 * press. MessageDialogFragment keeps its title resource id and message in the fragment arguments,
 * so a recreated dialog rebuilds the same content.
 */
package whatsapp.sticker.app2020.AddStickerToWhatsapp;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public abstract class BaseActivity extends AppCompatActivity {


    public static final class MessageDialogFragment extends DialogFragment {

        private static final String ARG_TITLE_ID = "title_id";
        private static final String ARG_MESSAGE = "message";

        /**
         * Values go in a Bundle instead of fields because the framework re-creates fragments
         * through the empty constructor and restores only the arguments.
         */
        public static DialogFragment newInstance(int titleId, String message) {
            DialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_TITLE_ID, titleId);
            args.putString(ARG_MESSAGE, message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int titleId = getArguments().getInt(ARG_TITLE_ID);
            String message = getArguments().getString(ARG_MESSAGE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setCancelable(true).setPositiveButton(android.R.string.ok,
                            (dialog, id) -> dismiss());
            // A titleId of 0 means no title; any other value is used as a string resource id.
            if (titleId != 0) {
                builder.setTitle(titleId);
            }
            return builder.create();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks Up as handled after running the normal Back behavior.
        onBackPressed();
        return true;
    }
}
