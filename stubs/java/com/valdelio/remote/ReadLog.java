// Plain stand-in for the web-side program ReadLog, which is not part of this project.
package com.valdelio.remote;

import com.valdelio.template.NotAvailable;

public class ReadLog extends NotAvailable {
}
