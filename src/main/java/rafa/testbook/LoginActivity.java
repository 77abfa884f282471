/*
 * Reads a login and password and refuses to send if either is empty. Otherwise it posts them to
 * the Login endpoint with the service key. The token in the response is saved through
 * Utils.LoginShared, which ReportActivity reads back, and the screen then closes.
 */
package rafa.testbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import rafa.testbook.Classes.Utils;
import rafa.testbook.api.QuizService;

/**
 * Signs in with login and password; the token the service returns is stored as the login.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText edtLogin, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edtLogin = (EditText) findViewById(R.id.edtLogin);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String login = edtLogin.getText().toString();
                String password = edtPassword.getText().toString();
                // Only empty fields are refused; text made of spaces counts as input here, unlike
                // the trimmed check in ReportActivity.
                if (login.isEmpty() || password.isEmpty())
                    Toast.makeText(getApplicationContext(), getString(R.string.fill_fields), Toast.LENGTH_LONG).show();
                else
                    new LoginAsync().start(login, password);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class LoginAsync extends QuizService.Task {
        private String token;

        LoginAsync() {
            super(LoginActivity.this);
        }

        @Override
        protected void call(String... model) throws Exception {
            // model holds the start arguments in order, with the login first and the password
            // second, matching the body keys.
            JSONObject body = new JSONObject().put("login", model[0]).put("password", model[1]);
            token = QuizService.post("Login", Utils.getSha(getApplicationContext()), body).getString("token");
        }

        @Override
        protected void onDone() {
            // The token is saved before finish, so the screen underneath finds it already stored.
            Utils.LoginShared(LoginActivity.this, token);
            finish();
        }
    }
}
