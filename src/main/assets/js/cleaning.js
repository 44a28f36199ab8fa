// Hides sponsored stories and app-install banners; safe to run again on every resource.
(function () {
    var els = document.querySelectorAll('article[data-ft*="is_sponsored"], [data-sigil*="m-promo"], #header-notices, .androidBanner');
    for (var i = 0; i < els.length; i++) {
        els[i].style.display = 'none';
    }
})();
