// Plain stand-in for the web-side program RemoteView, which is not part of this project.
package com.valdelio.remote;

import com.valdelio.template.NotAvailable;

public class RemoteView extends NotAvailable {
}
