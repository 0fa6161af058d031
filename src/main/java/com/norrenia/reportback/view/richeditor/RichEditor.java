package com.norrenia.reportback.view.richeditor;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A rich text editor: an editable page in a WebView. The body's HTML is kept here; the page
 * hands each edit back through a "re-callback://" address with the new HTML, and what is set or
 * inserted from here is written to the page. Inserts go after the body, where focusEditor puts
 * the caret.
 */
public class RichEditor extends WebView {
    private static final String CALLBACK_SCHEME = "re-callback://";
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
            + "<style>body{margin:0}#editor{min-height:100%;outline:0;word-wrap:break-word}"
            + "#editor:empty:before{content:attr(placeholder);color:#999}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={editor:document.getElementById('editor')};"
            + "RE.callback=function(){window.location.href='" + CALLBACK_SCHEME + "'+encodeURIComponent(RE.editor.innerHTML);};"
            + "RE.editor.addEventListener('input',RE.callback);"
            + "RE.setHtml=function(h){RE.editor.innerHTML=decodeURIComponent(h.replace(/\\+/g,'%20'));};"
            + "RE.setPlaceholder=function(p){RE.editor.setAttribute('placeholder',p);};"
            + "RE.setInputEnabled=function(b){RE.editor.contentEditable=String(b);};"
            + "RE.setPadding=function(l,t,r,b){var s=RE.editor.style;s.paddingLeft=l;s.paddingTop=t;s.paddingRight=r;s.paddingBottom=b;};"
            + "RE.focus=function(){var r=document.createRange();r.selectNodeContents(RE.editor);r.collapse(false);"
            + "var s=window.getSelection();s.removeAllRanges();s.addRange(r);RE.editor.focus();};"
            + "</script></body></html>";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isReady;
    private String contents;
    private String placeholder = "";
    private boolean inputEnabled = true;
    private String padding;
    private OnTextChangeListener textChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new EditorWebViewClient());
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    /** The body's HTML, or null before anything was set or typed. */
    public String getHtml() {
        return contents;
    }

    public void setHtml(String html) {
        contents = html == null ? "" : html;
        exec("RE.setHtml('" + encode(contents) + "')");
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        exec("RE.setPlaceholder('" + placeholder.replace("'", "\\'") + "')");
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
        exec("RE.setInputEnabled(" + inputEnabled + ")");
    }

    /** The padding of the text inside the page. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        padding = "'" + left + "px','" + top + "px','" + right + "px','" + bottom + "px'";
        exec("RE.setPadding(" + padding + ")");
    }

    /** Focuses the editor with the caret after the body. */
    public void focusEditor() {
        requestFocus();
        exec("RE.focus()");
    }

    public void insertImage(String url, String alt) {
        insert("<img src=\"" + url + "\" alt=\"" + alt + "\">");
    }

    public void insertVideo(String url) {
        insert("<video src=\"" + url + "\" controls=\"controls\"></video>");
    }

    public void insertNewLine() {
        insert("<br>");
    }

    private void insert(String html) {
        setHtml((contents == null ? "" : contents) + html);
        onTextChanged(contents);
    }

    /** The new body reaches the listener after this call, as an edit from the page does. */
    private void onTextChanged(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(text);
                }
            }
        });
    }

    private void exec(String script) {
        if (!isReady) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script + ";void(0);");
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            isReady = true;
            // What was set before the page was there.
            exec("RE.setPlaceholder('" + placeholder.replace("'", "\\'") + "')");
            exec("RE.setInputEnabled(" + inputEnabled + ")");
            if (padding != null) {
                exec("RE.setPadding(" + padding + ")");
            }
            if (contents != null) {
                exec("RE.setHtml('" + encode(contents) + "')");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith(CALLBACK_SCHEME)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            try {
                contents = URLDecoder.decode(url.substring(CALLBACK_SCHEME.length()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            onTextChanged(contents);
            return true;
        }
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
}
