// Stand-in for umeng social's SocializeEntity: the share service a result comes from.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
