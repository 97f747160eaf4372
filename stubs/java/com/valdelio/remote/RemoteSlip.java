// Plain stand-in for the web-side program RemoteSlip, which is not part of this project.
package com.valdelio.remote;

import com.valdelio.template.NotAvailable;

public class RemoteSlip extends NotAvailable {
}
