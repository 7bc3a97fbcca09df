// Stand-in for the Lope lock SDK's Access model (vendor SDK, not served): the type of the
// tag-access notification; this stand-in sends none.
package com.lope.smartlife.frame.model;

public class Access {
}
