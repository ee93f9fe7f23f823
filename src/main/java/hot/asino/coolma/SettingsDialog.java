/*
 * Shows an options dialog whose whole content is one text field, filled with the name Datas holds;
 * Save writes the field's current text back to Datas, and Cancel closes the dialog without storing
 * anything.
 */
package hot.asino.coolma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

public class SettingsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout's root is cast straight to EditText, so dialog_settings must consist of that
        // field alone.
        final EditText name = (EditText) getActivity().getLayoutInflater().inflate(R.layout.dialog_settings, null);
        name.setText(Datas.getDatas().getName());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.options)
                .setView(name)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Datas.getDatas().setName(name.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
