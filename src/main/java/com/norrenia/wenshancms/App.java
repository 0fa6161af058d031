package com.norrenia.wenshancms;

import com.norrenia.core.CoreApp;
import com.norrenia.wenshancms.login.Account;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The Application of this version of the Wenshan app: the shared library's app (server setting,
 * signed-in user and its token) with the Drupal services API of the content server.
 */
public class App extends CoreApp {
    /**
     * One instance for each App, so every caller of getServiceAPI() shares it.
     */
    private final ServiceAPI serviceAPI = new ServiceAPI();

    public static App getInstance() {
        // The cast holds only when the running CoreApp is this class; any other CoreApp throws
        // ClassCastException here.
        return (App) CoreApp.getInstance();
    }

    public ServiceAPI getServiceAPI() {
        return serviceAPI;
    }

    /** The server root, where the files live under /sites/default/files/. */
    public String getBaseUrl() {
        return getBaseServerUrl();
    }

    /** The signed-in user, or null when nobody (or another kind of account) is signed in. */
    @Override
    public Account getUser_2() {
        com.norrenia.core.common.model.Account account = super.getUser_2();
        return account instanceof Account ? (Account) account : null;
    }

    /** The addresses of the server's services and of its shared pages. */
    public class ServiceAPI {
        public String getBaseUrl() {
            return getBaseServerUrl();
        }

        public String getShareBaseUrl() {
            return getBaseServerUrl() + "/share";
        }

        /** The service path with the query pairs (name, value, name, value...) added, values encoded. */
        public String makeUrl(String path, String... keyValuePairs) {
            // Leading slashes are dropped so the join leaves one slash: "/services/x.json" and
            // "services/x.json" give the same url.
            StringBuilder url = new StringBuilder(getBaseUrl()).append('/').append(path.replaceFirst("^/+", ""));
            // Pairs are read two at a time, so a last name without a value is dropped.
            for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
                // The first pair opens the query with '?' and the rest use '&', even when the path
                // already has a '?'. Names are not encoded.
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(keyValuePairs[i]).append('=');
                try {
                    url.append(URLEncoder.encode(keyValuePairs[i + 1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported by Java, so this cannot be reached.
                    throw new IllegalStateException(e);
                }
            }
            return url.toString();
        }
    }
}
