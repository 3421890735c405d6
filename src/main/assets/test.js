// Reports taps on the article page to the app as unews://=<URL-encoded JSON action> links,
// which NewsDetailActivity's MyWebViewClient handles.
(function () {
	function send(action, args) {
		window.location.href = 'unews://=' + encodeURIComponent(JSON.stringify({ action: action, args: args }));
	}

	document.addEventListener('click', function (event) {
		for (var el = event.target; el && el.nodeType === 1; el = el.parentNode) {
			if (el.tagName === 'IMG') {
				if (el.id && el.id.indexOf('share_action') === 0) {
					send(el.id, {});
				} else {
					send('image', { imageUrl: el.getAttribute('src') });
				}
			} else if (el.id === 'u_link') {
				send('show_original', { link: el.getAttribute('href') });
			} else {
				continue;
			}
			event.preventDefault();
			return;
		}
	}, true);
})();
