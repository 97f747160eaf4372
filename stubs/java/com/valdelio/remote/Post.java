// Plain stand-in for the web-side program Post, which is not part of this project.
package com.valdelio.remote;

import com.valdelio.template.NotAvailable;

public class Post extends NotAvailable {
}
