// Plain stand-in for the web-side program CustAcct, which is not part of this project.
package com.valdelio.remote;

import com.valdelio.template.NotAvailable;

public class CustAcct extends NotAvailable {
}
