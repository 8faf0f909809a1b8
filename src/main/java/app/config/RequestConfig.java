/*
 * Bundles the settings for one request as public mutable fields with defaults: UTF-8 text, a
 * single BrowserSecure security mode, the global options and settings instances, empty interceptor
 * and plugin arrays, and redirects followed.
 */
package app.config;

import app.text.Charsets;

import java.nio.charset.Charset;

import app.settings.GlobalSettings;
import app.settings.Interceptor;

import app.options.GlobalOptions;
import app.options.Plugin;
import app.options.SecurityMode;

public class RequestConfig {
    public Charset charset = Charsets.UTF8;
    public SecurityMode[] securityModes = {SecurityMode.BrowserSecure};
    public GlobalOptions globalOptions = GlobalOptions.getGlobalInstance();
    public GlobalSettings globalSettings = GlobalSettings.getGlobalInstance();
    public Interceptor[] interceptors = new Interceptor[0];
    public Plugin[] plugins = new Plugin[0];
    public boolean followRedirects = true;

    public RequestConfig() {
    }
}
