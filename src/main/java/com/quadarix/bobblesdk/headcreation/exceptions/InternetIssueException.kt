/*
 * Face error whose fixed message key is internet_issue.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class InternetIssueException : FaceException(msg = "internet_issue")
