/*
 * Serves a shortcut-creation request. On start it opens SelectOneContactsActivity under request
 * code 104. When that returns OK with data and this activity was launched with
 * ACTION_CREATE_SHORTCUT, the chosen contact goes to CreateShortCutCallHelper. The helper's
 * callback returns the finished shortcut intent as RESULT_OK, or RESULT_CANCELED on failure, and
 * closes the activity.
 */
package com.zallevan.vcall.widget.callone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;

public class ShortCutCallConfigureActivity extends Activity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        selectContacts();
    }

    private void selectContacts() {
        Intent intent = new Intent(this, SelectOneContactsActivity.class);
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 104:
                switch (resultCode) {
                    case RESULT_OK:
                        if (data != null) {
                            // Checks the action of this activity's own launch intent, not the
                            // returned data. Any other launch ends at finish below with no result
                            // set.
                            if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
                                // A missing "selectContact" extra yields null, which the helper
                                // reports through onFailed.
                                MyContacts selectContacts = (MyContacts) data
                                        .getSerializableExtra("selectContact");
                                new CreateShortCutCallHelper(this).createShortCut(selectContacts,
                                        new CreateShortCutCallHelper.OnCreateShortCut() {

                                            @Override
                                            public void onSuccess(Intent addShortCut) {
                                                setResult(RESULT_OK, addShortCut);
                                                finish();
                                            }

                                            @Override
                                            public void onFailed() {
                                                setResult(RESULT_CANCELED);
                                                finish();
                                            }
                                        });
                                // Returning skips the finish below, so the activity waits for the
                                // callback, which comes later when the photo is not cached.
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The activity finishes for any other result on request 104, including cancel; a
                // shortcut being built finishes from its callback, which may come later.
                finish();
                break;
            default:
                break;
        }
    }
}
