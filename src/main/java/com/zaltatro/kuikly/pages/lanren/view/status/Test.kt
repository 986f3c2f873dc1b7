/*
 * Declares an empty class with no members, properties or behavior.
 */
package com.zaltatro.kuikly.pages.lanren.view.status

class Test
